/*
 * Robolectric tests that drive the commission screens through their views and shadows: the list
 * opened from the main screen, the add form, the voucher list and the voucher detail. Helpers
 * chain activities by clicking a view and taking the next activity that click started. openVoucher
 * seeds one sales time, one commission and one three-row submission. It then walks from the list,
 * through a long click and the voucher list, to the detail. Results are checked in the stores,
 * toasts, clipboard text and popup menus.
 */
package com.valbetia.admin

import android.content.ClipboardManager
import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valbetia.admin.store.CommissionDataStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** J3 commission list, J4 add commission, J6 vouchers. */
@RunWith(RobolectricTestRunner::class)
class CommissionVoucherTest {

    /**
     * Returns the CommissionActivity started by clicking the main screen's sales button.
     */
    private fun commissions(main: MainActivity): CommissionActivity {
        main.click(R.id.btnSales)
        return next(main)
    }

    /**
     * The save must finish the form, or the assertion fails. A blank name, for example, leaves the
     * form open.
     */
    private fun addCommission(list: CommissionActivity, name: String, percent: String) {
        list.click(R.id.fabAdd)
        val add = next<AddCommissionActivity>(list)
        add.findViewById<EditText>(R.id.etName).setText(name)
        add.findViewById<EditText>(R.id.etCommission).setText(percent)
        add.click(R.id.btnSave)
        assertTrue(add.isFinishing)
    }

    @Test
    fun addCommissionRefusesABlankNameAndSavesAGoodOne() {
        val list = commissions(startMain())
        list.click(R.id.fabAdd)
        val add = next<AddCommissionActivity>(list)
        // With no commissions stored, the form offers id 1.
        assertEquals("ID : 1", add.findViewById<TextView>(R.id.tvId).text.toString())
        add.click(R.id.btnSave)
        assertEquals("အမည် ထည့်ပါ", ShadowToast.getTextOfLatestToast())
        // A save with a blank name keeps the form open and writes nothing to the store.
        assertTrue(!add.isFinishing && CommissionDataStore.load().isEmpty())
        addCommission(list, "Koko", "10")
        assertEquals(listOf("Koko"), CommissionDataStore.load().map { it.name })
    }

    @Test
    fun listPutsTheHighestTotalOfTheSelectedDateAndTimeFirst() {
        SalesTimeStore.addSalesTime(ctx, SalesTime("t1", "Morning", 80, 10))
        val list = commissions(startMain())
        addCommission(list, "A", "10")
        addCommission(list, "B", "15")
        // Today, commission 2 (B) totals 500 against A's 100. A's 900 is on another date and must
        // not count, so B is expected first.
        CommissionStore.addSubmission("1", listOf("12" to 100), 100, today, "t1")
        CommissionStore.addSubmission("2", listOf("34" to 500), 500, today, "t1")
        CommissionStore.addSubmission("1", listOf("56" to 900), 900, "2020-01-01", "t1")
        // The shared static list is emptied before the second list screen starts, so that screen
        // begins without it.
        val again = commissions(startMain().also { CommissionActivity.staticCommissionList.clear() })
        val rv = again.findViewById<RecyclerView>(R.id.rvCommissions)
        assertEquals("B", rv.row(0).findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("15%", rv.row(0).findViewById<TextView>(R.id.tvPercentage).text.toString())
        val d = java.time.LocalDate.now()
        // %02d zero-pads the day and month, and the sales time's name follows in parentheses.
        assertEquals(String.format("%02d.%02d.%04d ( Morning )", d.dayOfMonth, d.monthValue, d.year),
            again.findViewById<TextView>(R.id.tvDateTitle).text.toString())
        rv.row(0).performClick()
        // A plain click passes the row's id as commissionId. B was added second, so its id is "2".
        assertEquals("2", shadowOf(again).nextStartedActivity.getStringExtra("commissionId"))
    }

    /** Commission "1" at 10% with one voucher of three rows, opened as the app opens it. */
    private fun openVoucher(): VoucherDetailActivity {
        SalesTimeStore.addSalesTime(ctx, SalesTime("t1", "Morning", 80, 10))
        // Selects t1 explicitly rather than relying on the fallback to the first stored sales
        // time.
        SellerPrefs.setCurrentSalesTimeId(ctx, "t1")
        val list = commissions(startMain())
        addCommission(list, "A", "10")
        // The rows sum to 500 + 1000 + 250 = 1750, the total the voucher list and detail must
        // show.
        CommissionStore.addSubmission("1", listOf("12" to 500, "34" to 1000, "56" to 250), 1750, today, "t1")
        val shown = commissions(startMain())
        // A long click on a row opens its voucher list. A plain click starts another activity with
        // the commission id instead.
        shown.findViewById<RecyclerView>(R.id.rvCommissions).row(0).performLongClick()
        val vouchers = next<VoucherListActivity>(shown)
        val row = vouchers.findViewById<RecyclerView>(R.id.rvVouchers).row(0)
        assertEquals("Morning", row.findViewById<TextView>(R.id.tvTime).text.toString())
        assertEquals("1750", row.findViewById<TextView>(R.id.tvTotal).text.toString())
        row.performClick()
        return next(vouchers)
    }

    @Test
    fun voucherCopiesRowsWithCommissionAndNet() {
        val detail = openVoucher()
        assertEquals("1750", detail.findViewById<TextView>(R.id.tvTotal).text.toString())
        detail.click(R.id.ivCopyVoucher)
        val clip = (detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        val text = clip.getItemAt(0).text.toString()
        // The copied rows come largest amount first: 1000, 500, 250.
        assertTrue(text, text.contains("34=1000\n12=500\n56=250\n"))
        // The copy ends with the total, 10% of it as 175, and 1750 − 175 = 1575 left.
        assertTrue(text, text.endsWith("စုစုပေါင်း 1750\nကော်မရှင်ခ 175\nကျန်ငွေ 1575"))
    }

    /**
     * A long click on row i opens its popup menu, and then the item with the given title is
     * picked.
     */
    private fun rowMenu(detail: VoucherDetailActivity, i: Int, item: String) {
        detail.findViewById<RecyclerView>(R.id.rvDetail).row(i).performLongClick()
        popupItem(item)
    }

    private fun popupItem(item: String) {
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // first throws if no menu item has that title.
        val target = (0 until menu.size()).map { menu.getItem(it) }.first { it.title == item }
        // Calls the popup's registered click listener directly with the item that was found.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener.onMenuItemClick(target)
        idle()
    }

    @Test
    fun savePhotoWritesTheVoucherImage() {
        val detail = openVoucher()
        // A long click on the copy icon opens the popup that holds Save Photo.
        detail.findViewById<ImageView>(R.id.ivCopyVoucher).performLongClick()
        popupItem("Save Photo")
        assertEquals("ရုပ်ပုံသိမ်းပြီးပါပြီ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editAndDeleteRowsFollowTheStoreAndTheLastDeleteClosesTheVoucher() {
        val detail = openVoucher()
        rowMenu(detail, 0, "Edit")
        // Row 0 is 34, the largest amount. In its edit dialog, the first field holds the number
        // and the second the amount.
        val edit = latestDialog() as androidx.appcompat.app.AlertDialog
        val fields = edit.window!!.decorView.all<EditText>()
        assertEquals("34", fields[0].text.toString())
        fields[1].setText("")
        edit.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // An empty amount is refused with a toast, and the row stays as it was.
        assertEquals("အချက်အလက် မပြည့်စုံပါ", ShadowToast.getTextOfLatestToast())
        rowMenu(detail, 0, "Edit")
        val edit2 = latestDialog() as androidx.appcompat.app.AlertDialog
        edit2.window!!.decorView.all<EditText>()[1].setText("2000")
        edit2.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Sorted by amount, so the check ignores stored order. Raising 34 to 2000 gives 2000 + 500
        // + 250 = 2750.
        assertEquals(listOf("34" to 2000, "12" to 500, "56" to 250), CommissionStore.getSubmissions("1")[0].items.sortedByDescending { it.second })
        assertEquals("2750", detail.findViewById<TextView>(R.id.tvTotal).text.toString())
        detail.click(R.id.ivCopyVoucher)
        val copied = (detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copy follows the edit: 10% of 2750 is 275, leaving 2475.
        assertTrue(copied, copied.contains("34=2000\n") && copied.endsWith("စုစုပေါင်း 2750\nကော်မရှင်ခ 275\nကျန်ငွေ 2475"))

        // Row 0 is deleted twice, removing 34 (2000) and then 12 (500), which leaves 56 at 250.
        rowMenu(detail, 0, "Delete")
        rowMenu(detail, 0, "Delete")
        assertEquals("250", detail.findViewById<TextView>(R.id.tvTotal).text.toString())
        // Deleting the last row removes the whole submission from the store and finishes the
        // detail screen.
        rowMenu(detail, 0, "Delete")
        assertTrue(CommissionStore.getSubmissions("1").isEmpty())
        assertTrue(detail.isFinishing)
    }
}
