/*
 * Robolectric and Compose tests of the keypad screen. The screen is opened by a plain click on the
 * only commission's row and launched as an ActivityScenario, so its Compose tree can be driven by
 * test tags. press clicks the keys tagged key_<label>. saved presses save and asserts the store
 * holds exactly one submission for today and t1 whose total equals the sum of its items. It then
 * returns those items.
 */
package com.valbetia.admin

import android.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.assertTextEquals
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.valbetia.admin.store.CloseNumberStore
import com.valbetia.admin.store.CommissionDataStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.TopCloseNumberStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** J5: the keypad reached from a commission row, saving to CommissionStore. */
@RunWith(RobolectricTestRunner::class)
class KeypadTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun openKeypad(): ActivityScenario<KeypadActivity> {
        SalesTimeStore.addSalesTime(ctx, SalesTime("t1", "Morning", 80, 10))
        val main = startMain()
        // The commission is saved before the list opens, so row 0 is commission "1".
        CommissionDataStore.save(listOf(Commission("1", "A", "", "10", "0", 0)))
        main.click(R.id.btnSales)
        val list = next<CommissionActivity>(main)
        list.findViewById<RecyclerView>(R.id.rvCommissions).row(0).performClick()
        return ActivityScenario.launch(shadowOf(list).nextStartedActivity)
    }

    private fun press(vararg keys: String) = keys.forEach { compose.onNodeWithTag("key_$it").performClick() }

    private fun saved(): List<Pair<String, Int>> {
        compose.onNodeWithTag("save").performClick()
        compose.waitForIdle()
        val subs = CommissionStore.getSubmissions("1")
        assertEquals(1, subs.size)
        assertEquals(today to "t1", subs[0].date to subs[0].timeOfDay)
        // The stored total must match the items, whatever the keypad showed.
        assertEquals(subs[0].items.sumOf { it.second }, subs[0].total)
        return subs[0].items
    }

    @Test
    fun plainNumbersWithRAndSlashAreSaved() {
        openKeypad().use { scenario ->
            press("1", "2", "R", "5", "0", "0", "OK")
            press("3", "4", "1", "0", "0", "/", "5", "0", "OK")
            // 12 R 500 adds 12 and 21 at 500 each. 34 100 / 50 adds 34 at 100 and its reverse 43
            // at 50. The total is 500 + 500 + 100 + 50 = 1150.
            compose.onNodeWithTag("total").assertTextEquals("စုစုပေါင်း 1150")
            assertEquals(listOf("12" to 500, "21" to 500, "34" to 100, "43" to 50), saved())
            assertEquals("စာရင်းတင်ပြီးပါပြီ", ShadowToast.getTextOfLatestToast())
            // A successful save finishes the keypad activity.
            scenario.onActivity { assertEquals(true, it.isFinishing) }
        }
    }

    @Test
    fun keywordExpandsAndOkWithoutAmountKeepsTheForm() {
        openKeypad().use {
            press("1", "2", "OK")
            // OK with no amount keeps 12 in the field and adds nothing to the total.
            compose.onNodeWithTag("numberField").assertTextEquals("12")
            compose.onNodeWithTag("total").assertTextEquals("စုစုပေါင်း 0")
            // DELETE_ALL clears the field, so only the digit 5 reaches the keyword.
            press("DELETE_ALL", "5")
            compose.onNodeWithText("Keywords").performClick()
            compose.onNodeWithText("ထိပ်").performClick()
            press("1", "0", "0", "OK")
            // The chosen keyword turns 5 into 50 to 59, each at 100.
            assertEquals((50..59).map { "$it" to 100 }, saved())
        }
    }

    @Test
    fun pasteKeepsABadLineForCorrection() {
        openKeypad().use {
            compose.onNodeWithText("Paste").performClick()
            compose.onNodeWithTag("pasteText").performTextReplacement("12=500\nbad line\n34R=100")
            compose.onNodeWithTag("pasteConfirm").performClick()
            // The good lines are taken, and only the bad line is left in the paste box, together
            // with a toast.
            compose.onNodeWithTag("pasteText").assertTextEquals("bad line")
            assertEquals("မမှန်သောပုံစံများ ကို ပြင်ဆင်ပီးထည့်ပေးပါ", ShadowToast.getTextOfLatestToast())
            compose.onNodeWithTag("pasteText").performTextReplacement("56=200")
            compose.onNodeWithTag("pasteConfirm").performClick()
            // Items keep entry order: 12, 34 and 43 from the first paste, then the corrected 56.
            assertEquals(listOf("12" to 500, "34" to 100, "43" to 100, "56" to 200), saved())
        }
    }

    @Test
    fun closedNumbersAreDroppedAndCappedOnesCut() {
        CloseNumberStore.addCloseNumber(ctx, "12")
        TopCloseNumberStore.setCap(ctx, "34", 300)
        openKeypad().use {
            press("1", "2", "R", "5", "0", "0", "OK")
            // 12 is closed, so adding 12 R raises a dialog. After it is accepted, only 21 remains.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            press("3", "4", "5", "0", "0", "OK")
            val capDialog = ShadowAlertDialog.getLatestAlertDialog()
            // The cap dialog shows the number, the entered amount and the cap. Accepting it saves
            // 34 at 300.
            assertEquals("34 = 500 → 300", shadowOf(capDialog).message.toString())
            capDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            assertEquals(listOf("21" to 500, "34" to 300), saved())
        }
    }
}
