/*
 * Robolectric tests that seed the stores, start the main screen, click one of its buttons and
 * launch the activity that click started. They then read the values held by the MPAndroidChart bar
 * charts in that screen's view tree. open seeds one sales time (multiplier 80) and two
 * commissions, then runs the test's own seed, so the stores are filled before the screen reads
 * them. charts waits for Compose to go idle before collecting the charts. bars turns each entry
 * into its x-axis label and its integer height.
 */
package com.valbetia.admin

import android.app.Activity
import android.app.DatePickerDialog
import android.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.github.mikephil.charting.charts.BarChart
import com.valbetia.admin.store.CommissionDataStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.WinningNumberStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** J10 account (profit and loss), J11 reports, reading what each BarChart holds. */
@RunWith(RobolectricTestRunner::class)
class AccountReportTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * This is an ISO date string, the same form as the dates the submissions are stored under.
     */
    private val yesterday = LocalDate.now().minusDays(1).toString()

    private fun open(button: Int, seed: () -> Unit): ActivityScenario<Activity> {
        // Stores that default to AppState.appContext, such as DebtStore, need this context set
        // before they are read.
        com.valbetia.admin.ledger.AppState.setAppContext(ctx)
        SalesTimeStore.addSalesTime(ctx, SalesTime("t1", "Morning", 80, 20))
        // These two commissions have ids "1" and "2", the ids each test's seed submits under.
        CommissionDataStore.save(listOf(Commission("1", "Aung", "", "10", "0", 0), Commission("2", "Bo", "", "10", "0", 0)))
        seed()
        val main = startMain()
        main.click(button)
        // The click must have started an activity. Its intent is launched as a scenario so the
        // test can reach that screen's activity and Compose content.
        return ActivityScenario.launch(shadowOf(main).nextStartedActivity)
    }

    private fun charts(scenario: ActivityScenario<Activity>): List<BarChart> {
        compose.waitForIdle()
        var found = emptyList<BarChart>()
        // The views are gathered on the activity through onActivity, and the list is carried out
        // in the captured variable.
        scenario.onActivity { found = it.window.decorView.all<BarChart>() }
        return found
    }

    /**
     * Each pair is the x-axis label for the entry's x value and its height truncated to Int. Both
     * data and the formatter must be set, or !! throws.
     */
    private fun BarChart.bars() = data!!.dataSet.entries.map { xAxis.valueFormatter!!.getFormattedValue(it.x) to it.y.toInt() }

    @Test
    fun reportsShowTopSalesPayoutsAndNumbers() {
        // Aung submits 700 and then 50 at t1, and Bo submits 1100. The winning number 12 is set
        // for today and t1.
        open(R.id.btnReports) {
            CommissionStore.addSubmission("1", listOf("12" to 500, "34" to 200), 700, today, "t1")
            CommissionStore.addSubmission("2", listOf("12" to 100, "56" to 1000), 1100, today, "t1")
            CommissionStore.addSubmission("1", listOf("12" to 50), 50, today, "t1")
            WinningNumberStore.setWinningNumber(ctx, today, "t1", "12")
        }.use { scenario ->
            val (sales, payouts, numbers) = charts(scenario)
            // Sales per commission, highest first: Bo 1100, Aung 700 + 50 = 750. At multiplier 80,
            // payouts are Aung (500 + 50) × 80 = 44000 and Bo 100 × 80 = 8000.
            assertEquals(listOf("Bo" to 1100, "Aung" to 750), sales.bars())
            // Aung's two bets on the winning 12 both pay.
            assertEquals(listOf("Aung" to 44000, "Bo" to 8000), payouts.bars())
            // Amounts are summed per number across all commissions, highest first: 56 = 1000, 12 =
            // 500 + 100 + 50 = 650, 34 = 200.
            assertEquals(listOf("56" to 1000, "12" to 650, "34" to 200), numbers.bars())
        }
    }

    @Test
    fun accountShowsProfitAndLossPerDayForEverySalesTime() {
        open(R.id.btnFinance) {
            // This sets the general break amount. It applies to t1 because t1 has no override of
            // its own.
            SellerPrefs.setBreakAmount1(ctx, 500)
            CommissionStore.addSubmission("1", listOf("12" to 1000), 1000, yesterday, "t1")
            CommissionStore.addSubmission("2", listOf("12" to 100), 100, yesterday, "t1")
            WinningNumberStore.setWinningNumber(ctx, yesterday, "t1", "12")
            CommissionStore.addSubmission("2", listOf("34" to 2000), 2000, today, "t1")
        }.use { scenario ->
            compose.onAllNodesWithText(today)[0].performClick()
            compose.waitForIdle()
            // This is the dialog opened by the click on the first node showing today. Cancelling
            // it exercises the reopen path below.
            val cancelled = latestDialog()
            cancelled.cancel()
            // Lets the cancel's callbacks run before the next click.
            idle()
            // After a cancel the start date's picker opens again.
            compose.onAllNodesWithText(today)[0].performClick()
            compose.waitForIdle()
            val picker = latestDialog() as DatePickerDialog
            // The picker must be a new dialog that is showing, not the cancelled one shown again.
            assertTrue(picker !== cancelled && picker.isShowing)
            // DatePickerDialog months start at zero, which is why the code uses monthValue - 1.
            LocalDate.parse(yesterday).let { picker.updateDate(it.year, it.monthValue - 1, it.dayOfMonth) }
            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
            // "all" takes the seller's 10% and the break the sales time's 20%. Yesterday: both bets
            // on the winning 12 pay 88000 against 990 left, a loss of 87010, and the break loses
            // 39600 on its capped 500 (400 left); today: 1800 kept by the main book, 400 by the break.
            val expected = listOf(-126610f, 2200f)
            // single also asserts that exactly one chart is on screen.
            val chart = charts(scenario).single()
            assertEquals(expected, chart.data!!.dataSet.entries.map { it.y })
            // One colour per entry: the negative day is red and the positive day is green.
            assertEquals(listOf(Color.RED, Color.GREEN), chart.data!!.dataSet.colors)
            // The loss bar is above the axis minimum, so it shows.
            assertEquals(-126610f, chart.axisLeft.axisMinimum)

            // t1 is the only sales time. So switching the filter to Morning, tapping it again and
            // going back to All must leave the same bars.
            compose.onNodeWithText("All").performClick()
            compose.onNodeWithText("Morning").performClick()
            compose.onNodeWithText("Morning").performClick()
            compose.onNodeWithText("All").performClick()
            assertEquals(expected, charts(scenario).single().data!!.dataSet.entries.map { it.y })
        }
    }
}
