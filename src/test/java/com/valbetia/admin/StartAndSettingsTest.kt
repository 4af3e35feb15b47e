package com.valbetia.admin

import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.valbetia.admin.license.LicenseManager
import com.valbetia.admin.security.SecurityChecker
import com.valbetia.admin.store.CommissionDataStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.WinningNumberStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit

/** J1 start and dashboard, J2 licence, J12 settings. */
@RunWith(RobolectricTestRunner::class)
class StartAndSettingsTest {

    @Test
    fun rootedDeviceIsStoppedWithTheMessageAndNormalOnePasses() {
        assertTrue(SecurityChecker.performSecurityCheck(ctx).first)
        val su = File.createTempFile("sub", "su")
        SecurityChecker.suPaths.add(su.path)
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(shadowOf(dialog).message.contains("Root"))
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(main.isFinishing)
            assertNull(shadowOf(main).nextStartedActivity)
        } finally {
            SecurityChecker.suPaths.remove(su.path)
            su.delete()
        }
    }

    @Test
    fun activationRefusesABlankKeyAndTheServersRefusal() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = next<LicenseActivationActivity>(main)
        screen.click(R.id.btnActivate)
        assertEquals("License Key ထည့်ပါ", ShadowToast.getTextOfLatestToast())

        val server = ProcessBuilder("java", "stubs/license-server/LicenseServer.java").redirectErrorStream(true).start()
        try {
            server.inputStream.bufferedReader().readLine()
            screen.findViewById<EditText>(R.id.etLicenseKey).setText("ABC-123")
            screen.click(R.id.btnActivate)
            val status = screen.findViewById<TextView>(R.id.tvStatus)
            val deadline = System.currentTimeMillis() + 15000
            while (status.text == "..." && System.currentTimeMillis() < deadline) { Thread.sleep(50); idle() }
            assertEquals("License key refused", status.text.toString())
            assertFalse(LicenseManager.isActivated(ctx))
            assertNull(shadowOf(screen).nextStartedActivity)
        } finally {
            server.destroy()
        }
    }

    @Test
    fun remainingDaysRules() {
        assertEquals(0, LicenseManager.getRemainingDays(ctx))
        storeLicence(-1L)
        assertTrue(LicenseManager.getRemainingDays(ctx) < 0)
        assertTrue(LicenseManager.isActivated(ctx))
        storeLicence(System.currentTimeMillis() - 1000)
        assertEquals(0, LicenseManager.getRemainingDays(ctx))
        assertFalse(LicenseManager.isActivated(ctx))
        storeLicence(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(24 * 3 - 1))
        assertEquals(3, LicenseManager.getRemainingDays(ctx))
    }

    @Test
    fun dashboardShowsTodaysSalesOfEveryCommission() {
        storeLicence()
        com.valbetia.admin.ledger.AppState.setAppContext(ctx)
        CommissionDataStore.save(listOf(Commission("1", "A", "", "10", "0", 0), Commission("2", "B", "", "15", "0", 0)))
        CommissionStore.addSubmission("1", listOf("12" to 3000), 3000, today, "t1")
        CommissionStore.addSubmission("2", listOf("34" to 2000, "56" to 500), 2500, today, "t2")
        CommissionStore.addSubmission("2", listOf("78" to 9000), 9000, "2020-01-01", "t1")
        val main = startMain()
        val shown = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        assertEquals("$shown ( ဒီနေ့ )", main.findViewById<TextView>(R.id.tvDate).text.toString())
        assertEquals("5,500", main.findViewById<TextView>(R.id.tvTotalSales).text.toString())
        assertEquals("550 ( 10% )", main.findViewById<TextView>(R.id.tvCommission).text.toString())
        assertEquals("4,950", main.findViewById<TextView>(R.id.tvTotal).text.toString())
    }

    @Test
    fun dashboardButtonsOpenTheirScreens() {
        val main = startMain()
        mapOf(
            R.id.ivSettings to SellerSettingsActivity::class, R.id.btnSales to CommissionActivity::class,
            R.id.btnUsers to LedgerActivity::class, R.id.btnInventory to BreakActivity::class,
            R.id.btnFinance to AccountActivity::class, R.id.btnReports to ReportActivity::class
        ).forEach { (id, screen) ->
            main.click(id)
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun settingsShowLicenceAndStoreTheReverseSwitch() {
        val settings = next<SellerSettingsActivity>(startMain().apply { click(R.id.ivSettings) })
        val info = settings.findViewById<TextView>(R.id.tvLicenseInfo).text.toString()
        assertTrue(info, info.startsWith("License: KEY-1") && info.contains("Lifetime"))
        settings.findViewById<Switch>(R.id.switchReverse).isChecked = true
        assertTrue(SellerPrefs.isReverseEnabled(ctx))
        assertEquals("တစ်ဝက် ( R )", settings.findViewById<TextView>(R.id.tvReverseStatus).text.toString())
    }

    private fun chooseReset(settings: SellerSettingsActivity, option: Int) {
        settings.click(R.id.btnReset)
        val choose = latestDialog() as androidx.appcompat.app.AlertDialog
        choose.listView.performItemClick(null, option, 0)
        idle()
        (latestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun seed(): SellerSettingsActivity {
        val main = startMain()
        SalesTimeStore.addSalesTime(ctx, SalesTime("t1", "Morning", 80, 10))
        CommissionActivity.staticCommissionList.add(Commission("1", "A", "", "10", "0", 0))
        CommissionDataStore.save(CommissionActivity.staticCommissionList)
        CommissionStore.addSubmission("1", listOf("12" to 100), 100, today, "t1")
        WinningNumberStore.setWinningNumber(ctx, today, "t1", "12")
        main.click(R.id.ivSettings)
        return next(main)
    }

    @Test
    fun resetRecordsOnlyKeepsCommissionsAndSalesTimes() {
        chooseReset(seed(), 0)
        assertTrue(CommissionStore.getSubmissions("1").isEmpty())
        assertEquals("", WinningNumberStore.getWinningNumber(ctx, today, "t1"))
        assertEquals(1, CommissionDataStore.load().size)
        assertEquals(1, SalesTimeStore.getSalesTimes(ctx).size)
    }

    @Test
    fun resetEverythingClearsEveryStore() {
        val settings = seed()
        val previous = System.getSecurityManager()
        @Suppress("DEPRECATION")
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit")
        })
        try {
            chooseReset(settings, 1)
        } finally {
            @Suppress("DEPRECATION")
            System.setSecurityManager(previous)
        }
        assertTrue(CommissionStore.getSubmissions("1").isEmpty())
        assertTrue(CommissionDataStore.load().isEmpty())
        assertTrue(SalesTimeStore.getSalesTimes(ctx).isEmpty())
        assertEquals("", WinningNumberStore.getWinningNumber(ctx, today, "t1"))
    }
}
