package com.valbetia.admin

import android.app.AlertDialog
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valbetia.admin.store.CloseNumberStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.TopCloseNumberStore
import com.valbetia.admin.store.WinningNumberStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** J13-J16: the screens that the settings screen opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    private fun settings(): SellerSettingsActivity {
        val main = startMain()
        main.click(R.id.ivSettings)
        return next(main)
    }

    private fun ListView.texts() = (0 until adapter.count).map { adapter.getItem(it).toString() }

    private fun AddSalesTimeActivity.fill(name: String, multiplier: String, commission: String) {
        findViewById<EditText>(R.id.etName).setText(name)
        findViewById<EditText>(R.id.etMultiplier).setText(multiplier)
        findViewById<EditText>(R.id.etCommission).setText(commission)
        click(R.id.btnSave)
    }

    @Test
    fun salesTimesAreAddedEditedAndDeleted() {
        val s = settings()
        s.click(R.id.btnSalesTime)
        val controller = Robolectric.buildActivity(SalesTimeActivity::class.java, shadowOf(s).nextStartedActivity).setup()
        val times = controller.get()
        times.findViewById<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.fab).performClick()
        val add = next<AddSalesTimeActivity>(times)
        add.fill("Morning", "x", "10")
        assertEquals("အချက်အလက် မပြည့်စုံပါ", ShadowToast.getTextOfLatestToast())
        add.fill("Morning", "80", "10")
        controller.pause().resume()
        val row = times.findViewById<RecyclerView>(R.id.recyclerView).row(0)
        assertEquals("Morning x80 10%", listOf(R.id.tvName, R.id.tvMultiplier, R.id.tvCommission).joinToString(" ") { row.findViewById<TextView>(it).text })

        row.performClick()
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 0, 0)
        idle()
        next<AddSalesTimeActivity>(times).fill("Evening", "85", "12")
        assertEquals(listOf(SalesTime(SalesTimeStore.getSalesTimes(ctx)[0].id, "Evening", 85, 12)), SalesTimeStore.getSalesTimes(ctx))

        controller.pause().resume()
        times.findViewById<RecyclerView>(R.id.recyclerView).row(0).performClick()
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 0)
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<SalesTime>(), SalesTimeStore.getSalesTimes(ctx))
        assertEquals(0, times.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun closeNumbersAreAddedRefusedAndRemoved() {
        val s = settings()
        s.click(R.id.btnCloseNumber)
        val close = next<CloseNumberActivity>(s)
        close.findViewById<EditText>(R.id.etNumber).setText("7")
        close.click(R.id.btnAdd)
        assertEquals("ဂဏန်း နှစ်လုံး ထည့်ပါ", ShadowToast.getTextOfLatestToast())
        listOf("45", "07").forEach {
            close.findViewById<EditText>(R.id.etNumber).setText(it)
            close.click(R.id.btnAdd)
        }
        val list = close.findViewById<ListView>(R.id.listView)
        assertEquals(listOf("07", "45"), list.texts())
        list.performItemClick(null, 0, 0)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("45"), CloseNumberStore.getCloseNumbers(ctx))
        assertEquals(listOf("45"), list.texts())
    }

    @Test
    fun cappedNumbersKeepTheirCap() {
        val s = settings()
        s.click(R.id.btnTopCloseNumber)
        val top = next<TopCloseNumberActivity>(s)
        top.findViewById<EditText>(R.id.etNumber).setText("34")
        top.click(R.id.btnAdd)
        assertEquals(emptyMap<String, Int>(), TopCloseNumberStore.getCaps(ctx))
        top.findViewById<EditText>(R.id.etAmount).setText("300")
        top.click(R.id.btnAdd)
        assertEquals(listOf("34 = 300"), top.findViewById<ListView>(R.id.listView).texts())
        top.findViewById<ListView>(R.id.listView).performItemClick(null, 0, 0)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyMap<String, Int>(), TopCloseNumberStore.getCaps(ctx))
    }

    @Test
    fun winningNumberIsSetForADateAndSalesTime() {
        SalesTimeStore.addSalesTime(ctx, SalesTime("t1", "Morning", 80, 10))
        SalesTimeStore.addSalesTime(ctx, SalesTime("t2", "Evening", 80, 10))
        val s = settings()
        s.click(R.id.btnWinningNumbers)
        val win = next<WinningNumberActivity>(s)
        assertEquals(today, win.findViewById<Button>(R.id.btnDate).text.toString())
        win.findViewById<Spinner>(R.id.spinnerTime).setSelection(1)
        listOf("12", "34").forEach {
            win.findViewById<EditText>(R.id.etNumber).setText(it)
            win.click(R.id.btnAdd)
        }
        assertEquals("34", WinningNumberStore.getWinningNumber(ctx, today, "t2"))
        assertEquals("", WinningNumberStore.getWinningNumber(ctx, today, "t1"))
        assertEquals(listOf("$today ( Evening ) = 34"), win.findViewById<ListView>(R.id.listView).texts())
    }
}
