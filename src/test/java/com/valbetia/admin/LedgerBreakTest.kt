/*
 * Robolectric and Compose tests for screens opened from the main activity's buttons. seed adds two
 * sales times and three submissions. texts reads the text of every node under a test-tagged table,
 * so a test can compare a table's cells as one flat list. open launches whatever activity a
 * main-screen button started. The last test builds everything through the app's own screens, from
 * a new sales time and commission to keypad entry, before checking the ledger and the break.
 */
package com.valbetia.admin

import android.widget.EditText
import android.widget.ListView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.valbetia.admin.store.BrokerStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J7 ledger, J8 break, J9 broker records, reached from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class LedgerBreakTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun seed(): MainActivity {
        com.valbetia.admin.ledger.AppState.setAppContext(ctx)
        SalesTimeStore.addSalesTime(ctx, SalesTime("t1", "Morning", 80, 10))
        SalesTimeStore.addSalesTime(ctx, SalesTime("t2", "Evening", 80, 10))
        // At t1, number 12 gets 1000 + 500 = 1500 and 34 gets 800, a total of 2300. At t2 there is
        // only 56 at 700.
        CommissionStore.addSubmission("1", listOf("12" to 1000, "34" to 800), 1800, today, "t1")
        CommissionStore.addSubmission("2", listOf("12" to 500), 500, today, "t1")
        CommissionStore.addSubmission("2", listOf("56" to 700), 700, today, "t2")
        return startMain()
    }

    /**
     * Flattens each matching node's Text semantics. Nodes without text add nothing.
     */
    private fun texts(tag: String) = compose.onAllNodes(hasAnyAncestor(hasTestTag(tag))).fetchSemanticsNodes()
        .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }

    /**
     * Launched as a scenario so the Compose rule can query its content.
     */
    private fun open(main: MainActivity, button: Int): ActivityScenario<*> {
        main.click(button)
        return ActivityScenario.launch<android.app.Activity>(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun ledgerTotalsEveryCommissionAndChangesSalesTime() {
        val main = seed()
        open(main, R.id.btnUsers).use {
            // 1500 is number 12 summed over both commissions at t1, and 2300 is the total for t1.
            compose.onNodeWithText("1500").assertExists()
            compose.onNodeWithText("2300").assertExists()
            compose.onNodeWithText("Evening").performClick()
            // t2's single 700 bet is also its total, so 700 appears on two nodes.
            assertEquals(2, compose.onAllNodesWithText("700").fetchSemanticsNodes().size)
            // Picking a time both stores it in SellerPrefs and updates the shared app state.
            assertEquals("t2", SellerPrefs.getCurrentSalesTimeId(ctx))
            assertEquals("t2", MainActivity.appState.currentTime)
        }
    }

    @Test
    fun breakKeepsUpToTheBreakAmountAndPassesOnTheRest() {
        val main = seed()
        open(main, R.id.btnInventory).use {
            // With a break of 1000, each number keeps up to 1000 on the left and passes the rest
            // to the right. 12 has 1500, so 500 passes on; 34's 800 stays whole.
            compose.onNodeWithTag("breakAmount").performTextReplacement("1000")
            // drop(1) skips each table's first text node.
            assertEquals(listOf("12", "1000", "34", "800"), texts("leftTable").drop(1))
            assertEquals(listOf("12", "500"), texts("rightTable").drop(1))
            // The typed amount is saved as t1's own override, not the general break amount.
            assertEquals(1000, SellerPrefs.getBreakAmount1ForTime(ctx, "t1"))
            // This button sends the passed rows to broker ko and empties the right table.
            compose.onNodeWithText("\u1010\u1004\u103a\u101b\u1014\u103a").performClick()
            assertEquals(listOf(listOf("12" to 500)), BrokerStore.getSubmissions("ko").map { it.rows })
            assertEquals(emptyList<String>(), texts("rightTable").drop(1))
        }
        CommissionStore.addSubmission("1", listOf("12" to 1300, "78" to 200), 1500, today, "t1")
        open(main, R.id.btnInventory).use { scenario ->
            assertEquals(listOf("12", "300"), texts("rightTable").drop(1))
            // Reopened, the left table still caps 12 at t1's 1000 override, lists 34 at 0 and adds
            // 78 at 200.
            assertEquals(listOf("12", "1000", "34", "0", "78", "200"), texts("leftTable").drop(1))
            // This button starts the broker records screen. It is built from the started intent,
            // and its first row is the earlier send, shown as date, time name, rows and total.
            compose.onNodeWithText("\u1019\u103e\u1010\u103a\u1010\u1019\u103a\u1038").performClick()
            scenario.onActivity { screen ->
                val intent = shadowOf(screen).nextStartedActivity
                val records = Robolectric.buildActivity(BrokerRecordsActivity::class.java, intent).setup().get()
                val list = records.findViewById<ListView>(R.id.listView)
                assertEquals("$today ( Morning )\n12=500\nစုစုပေါင်း 500", list.adapter.getItem(0).toString())
            }
        }
    }

    @Test
    fun aNewUsersFirstBetsShowInTheLedgerAndTheBreakAtOnce() {
        val main = startMain()
        main.click(R.id.ivSettings)
        val settings = next<SellerSettingsActivity>(main)
        settings.click(R.id.btnSalesTime)
        val times = next<SalesTimeActivity>(settings)
        times.findViewById<android.view.View>(R.id.fab).performClick()
        next<AddSalesTimeActivity>(times).apply {
            // The sales time is created through the settings screens with multiplier 85 and
            // commission 10.
            listOf(R.id.etName to "Morning", R.id.etMultiplier to "85", R.id.etCommission to "10").forEach { (id, text) -> findViewById<EditText>(id).setText(text) }
            click(R.id.btnSave)
        }
        main.click(R.id.btnSales)
        val list = next<CommissionActivity>(main)
        list.click(R.id.fabAdd)
        next<AddCommissionActivity>(list).apply {
            findViewById<EditText>(R.id.etName).setText("Aye")
            findViewById<EditText>(R.id.etCommission).setText("10")
            click(R.id.btnSave)
        }
        main.click(R.id.btnSales)
        val fresh = next<CommissionActivity>(main)
        // The new commission is the only row, so row 0 opens its keypad.
        fresh.findViewById<RecyclerView>(R.id.rvCommissions).row(0).performClick()
        ActivityScenario.launch<KeypadActivity>(shadowOf(fresh).nextStartedActivity).use {
            // Enters 12 at 100 and 34 at 250, pressing OK after each one: 100 + 250 = 350.
            listOf("1", "2", "1", "0", "0", "OK", "3", "4", "2", "5", "0", "OK").forEach { compose.onNodeWithTag("key_$it").performClick() }
            compose.onNodeWithTag("save").performClick()
            compose.waitForIdle()
        }
        open(main, R.id.btnUsers).use {
            // The ledger shows both amounts and their 350 total right after the save.
            compose.onNodeWithText("100").assertExists()
            compose.onNodeWithText("250").assertExists()
            compose.onNodeWithText("350").assertExists()
        }
        // No break amount was set, so the default of 50000 applies and both numbers stay whole on
        // the left.
        open(main, R.id.btnInventory).use { assertEquals(listOf("12", "100", "34", "250"), texts("leftTable").drop(1)) }
    }
}
