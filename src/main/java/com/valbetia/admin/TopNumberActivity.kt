/*
 * Builds a reports screen where a date range and a sales-time filter drive bar charts of sales,
 * payouts and bet numbers. ReportsScreen holds the selected dates as yyyy-MM-dd strings and the
 * filter as a sales-time id, and passes them down as plain values. Each chart recomputes inside
 * remember, keyed on those values and appState.refreshKey. It walks every day from start to end
 * inclusive, reads CommissionStore, WinningNumberStore, SalesTimeStore and SellerPrefs, then
 * rebuilds its BarChart data in the AndroidView update block. ProfitLossChart joins
 * calculateSummary and calculateBreakSummaryForRange day by day into one signed bar per date.
 */
package com.valbetia.admin

import android.app.DatePickerDialog
import android.content.Context
import android.graphics.Color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.valbetia.admin.ledger.AppState
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.WinningNumberStore
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import kotlin.math.abs

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportsScreen(appState: AppState) {
    val context = LocalContext.current
    // The charts later call LocalDate.parse without a formatter, which reads ISO dates, and ISO
    // matches the yyyy-MM-dd pattern used here, so the strings round-trip.
    val today = LocalDate.now()
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    // Both bounds start at today, so the first render covers a single day.
    val startDate = remember { mutableStateOf(today.format(formatter)) }
    val endDate = remember { mutableStateOf(today.format(formatter)) }

    // A dialog stays in the composition only while its flag is true; see the blocks at the end of
    // this function.
    val showStartDatePicker = remember { mutableStateOf(false) }
    val showEndDatePicker = remember { mutableStateOf(false) }

    // Remembered with no keys, so sales times are read once while the screen stays in composition;
    // later edits to the store show only after it is recreated.
    val salesTimes = remember { SalesTimeStore.getSalesTimes(context) }

    // The filter defaults to the first stored sales time. With none stored it falls back to "all",
    // which every helper expands to all stored ids. The menu below lists only stored ids, so "all"
    // is reachable only through this fallback.
    val timeFilter = remember { mutableStateOf(salesTimes.firstOrNull()?.id ?: "all") }
    val timeDropdownExpanded = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both buttons take weight 1f, so each gets half the row; a tap only raises
                    // the flag and the dialog appears on the next composition.
                    OutlinedButton(onClick = { showStartDatePicker.value = true }, modifier = Modifier.weight(1f)) {
                        Text(startDate.value)
                    }
                    OutlinedButton(onClick = { showEndDatePicker.value = true }, modifier = Modifier.weight(1f)) {
                        Text(endDate.value)
                    }
                }

                // Tapping the anchor field flips the expanded flag, and a dismiss or a pick clears
                // it.
                ExposedDropdownMenuBox(
                    expanded = timeDropdownExpanded.value,
                    onExpandedChange = { timeDropdownExpanded.value = !timeDropdownExpanded.value }
                ) {
                    // The field is read-only and ignores edits, so the shown id changes only
                    // through a menu pick.
                    OutlinedTextField(
                        value = timeFilter.value,
                        onValueChange = {},
                        readOnly = true,
                        modifier = Modifier
                            .menuAnchor()
                            .fillMaxWidth()
                    )
                    ExposedDropdownMenu(
                        expanded = timeDropdownExpanded.value,
                        onDismissRequest = { timeDropdownExpanded.value = false }
                    ) {
                        // One item per stored sales time. Picking an item sets the filter, which
                        // changes the remember keys of every chart below.
                        salesTimes.forEach { time ->
                            DropdownMenuItem(
                                text = { Text(time.id) },
                                onClick = {
                                    timeFilter.value = time.id
                                    timeDropdownExpanded.value = false
                                }
                            )
                        }
                    }
                }
            }
        }
        Spacer(Modifier.height(16.dp))

        // The charts receive plain strings, so changing a date or the filter recomposes them with
        // new keys. If the start is later than the end, every day loop runs zero times and the
        // charts show their no-data text.
        TopSalesAgentsChart(appState, startDate.value, endDate.value, timeFilter.value)
        Spacer(Modifier.height(16.dp))
        TopPayoutAgentsChart(appState, startDate.value, endDate.value, timeFilter.value)
        Spacer(Modifier.height(16.dp))
        TopNumbersChart(appState, startDate.value, endDate.value, timeFilter.value)
    }

    // When the flag turns false this call leaves the composition, and the dialog's
    // DisposableEffect dismisses the platform dialog.
    if (showStartDatePicker.value) {
        // Both a pick and a cancel clear the flag. No check keeps the start on or before the end.
        ShowDatePickerDialog(context, startDate.value, onDismiss = { showStartDatePicker.value = false }) {
            startDate.value = it
            showStartDatePicker.value = false
        }
    }

    if (showEndDatePicker.value) {
        ShowDatePickerDialog(context, endDate.value, onDismiss = { showEndDatePicker.value = false }) {
            endDate.value = it
            showEndDatePicker.value = false
        }
    }
}

@Composable
fun ShowDatePickerDialog(context: Context, initialDate: String, onDismiss: () -> Unit, onDateSelected: (String) -> Unit) {
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    // Throws if initialDate does not match the pattern. Callers here pass only strings made with
    // the same pattern.
    val initial = LocalDate.parse(initialDate, formatter)

    val calendar = Calendar.getInstance()
    // Calendar months are zero-based while LocalDate months are one-based. For example monthValue
    // 3 becomes Calendar month 2.
    calendar.set(initial.year, initial.monthValue - 1, initial.dayOfMonth)

    val datePickerDialog = DatePickerDialog(
        context,
        { _, year, month, dayOfMonth ->
            val selectedDate = LocalDate.of(year, month + 1, dayOfMonth)
            onDateSelected(selectedDate.format(formatter))
        },
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    )
    // Cancelling (back, outside or the cancel button) lets the caller clear its show flag, so the
    // picker can open again.
    datePickerDialog.setOnCancelListener { onDismiss() }

    // Keyed on Unit, so show runs once for each entry into composition. dismiss runs when the
    // caller drops this call, for example after a pick. A dismiss does not fire the cancel
    // listener, so onDismiss is not called twice.
    DisposableEffect(Unit) {
        datePickerDialog.show()
        onDispose(datePickerDialog::dismiss)
    }
}


@Composable
fun ProfitLossChart(appState: AppState, startDate: String, endDate: String, timeFilter: String) {
    val context = LocalContext.current
    // Re-calculate data whenever startDate, endDate, timeFilter, or appState.refreshKey changes
    val profitLossData = remember(appState.refreshKey, startDate, endDate, timeFilter) {
        // mutableMapOf keeps insertion order, so entries come out in date order, and that order
        // sets each bar's x position.
        val data = mutableMapOf<String, Int>() // Store profit/loss (signed Int)

        var current = LocalDate.parse(startDate)
        val end = LocalDate.parse(endDate)

        // isAfter makes the loop inclusive of the end date. A one-day range still produces one
        // bar.
        while (!current.isAfter(end)) {
            val dateStr = current.format(DateTimeFormatter.ISO_LOCAL_DATE)

            // Calculate Main App Profit/Loss
            val mainSummary = calculateSummary(context, dateStr, dateStr, timeFilter)
            // netProfitLoss arrives as an absolute value, so the sign is restored from isProfit.
            // The result is positive when the sales left after commission were at least the
            // payouts, and negative otherwise, the same sign as the break result.
            val mainProfitLossSigned = if (mainSummary.isProfit) mainSummary.netProfitLoss else -mainSummary.netProfitLoss

            // Calculate Break App Profit/Loss
            val breakSummary = calculateBreakSummaryForRange(context, dateStr, dateStr, timeFilter)

            // Example: main +1000 and break -300 give a bar of 700. Main -500 and break -200 give
            // -700.
            val totalProfitForDay = mainProfitLossSigned + breakSummary.signed

            // Format the date for display on the chart
            val label = current.format(DateTimeFormatter.ofPattern("dd/MM"))
            data[label] = totalProfitForDay
            current = current.plusDays(1)
        }
        // The result is a list of (label, value) pairs, and a pair's list index becomes its bar's
        // x value.
        data.toList()
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(300.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(text = "အရှုံးအမြတ်", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            AndroidView(
                factory = { ctx ->
                    BarChart(ctx).apply {
                        description.isEnabled = false
                        setDrawGridBackground(false) // Do not draw the grid background
                        setDrawBorders(false) // No borders
                        axisRight.isEnabled = false // Disable right Y-axis
                        legend.isEnabled = true
                        xAxis.apply {
                            position = XAxis.XAxisPosition.BOTTOM
                            granularity = 1f // Ensure labels are distinct
                            textColor = Color.DKGRAY // Axis labels color
                            textSize = 10f // Axis labels size
                            setDrawAxisLine(false)
                            setDrawGridLines(false) // Remove vertical grid lines
                        }
                        axisLeft.apply {
                            setDrawGridLines(true) // Keep horizontal grid lines
                            gridColor = Color.LTGRAY
                            axisMinimum = 0f // Ensure Y-axis starts from 0
                            textColor = Color.DKGRAY // Axis labels color
                            textSize = 10f // Axis labels size
                            setDrawAxisLine(false)
                        }
                        setFitBars(true) // Make the bars fit the provided data range
                        isHighlightPerTapEnabled = false
                        isHighlightPerDragEnabled = false
                        setNoDataText("✅ မှတ်တမ်း မရှိသေးပါ") // Custom "no data" text
                        setNoDataTextColor(Color.DKGRAY) // Color for "no data" text
                        // The factory runs once per chart view, so this animation plays only when
                        // the chart is first created.
                        animateY(500) // Animate on initial draw
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { chart ->
                    chart.apply {
                        // The list is empty only when the start date is after the end date. A null
                        // data set makes the chart draw its no-data text.
                        if (profitLossData.isEmpty()) {
                            data = null
                            invalidate()
                            return@AndroidView
                        }

                        // Create BarEntry list. Each BarEntry holds a single float value.
                        val barEntries = profitLossData.mapIndexed { index, (_, profitLoss) ->
                            BarEntry(index.toFloat(), profitLoss.toFloat())
                        }

                        val dataSet = BarDataSet(barEntries, "Profit/Loss").apply {
                            // Dynamic colors based on whether the bar is positive or negative
                            colors = barEntries.map {
                                // A zero day counts as profit and is drawn green.
                                if (it.y >= 0) Color.GREEN else Color.RED
                            }
                            valueTextColor = Color.DKGRAY // Value text color
                            valueTextSize = 9f // Value text size
                            // Custom ValueFormatter for absolute values
                            valueFormatter = object : ValueFormatter() {
                                override fun getFormattedValue(value: Float): String {
                                    // Labels drop the minus sign, so the bar's color alone marks a
                                    // loss.
                                    return Math.abs(value).toInt().toString() // Show absolute value
                                }
                            }
                            // Value labels shown only for non-negative bars
                            setValueTextColors(barEntries.map { if (it.y >= 0) Color.GREEN else Color.TRANSPARENT })
                            isHighlightEnabled = false
                        }

                        val barData = BarData(dataSet).apply {
                            // Bar width is in x-axis units. With one unit between bars, 0.6 leaves
                            // a 0.4 gap.
                            barWidth = 0.6f // Width of each bar
                            setValueTextSize(9f)
                        }

                        data = barData

                        // Ensure the number of visible bars doesn't exceed what's reasonable
                        val maxVisibleBars = 7
                        // A range longer than seven days scrolls horizontally and shows seven bars
                        // at a time.
                        setVisibleXRangeMaximum(maxVisibleBars.toFloat())

                        // Ensure Y-axis starts from 0, or from the lowest bar when a day is a loss
                        // Resetting both bounds lets the maximum be recomputed from the new bars.
                        // The minimum is then pinned at 0 again, or lower for loss bars.
                        axisLeft.resetAxisMaximum()
                        axisLeft.resetAxisMinimum()
                        // Example: bars of 700, -400 and 200 give a minimum of -400. All
                        // non-negative bars keep it at 0.
                        axisLeft.axisMinimum = minOf(0f, barEntries.minOf { it.y })

                        // notifyDataSetChanged makes the chart recompute its ranges from the new
                        // data before invalidate redraws it.
                        notifyDataSetChanged()
                        invalidate()
                    }
                }
            )
        }
    }
}

@Composable
fun TopSalesAgentsChart(appState: AppState, startDate: String, endDate: String, timeFilter: String) {
    val context = LocalContext.current
    val topSalesData = remember(appState.refreshKey, startDate, endDate, timeFilter) {
        // Totals are keyed by commission name, so two commissions with the same name add into one
        // bar.
        val salesByAgent = mutableMapOf<String, Double>()

        var current = LocalDate.parse(startDate)
        val end = LocalDate.parse(endDate)
        while (!current.isAfter(end)) {
            val dateStr = current.format(DateTimeFormatter.ISO_LOCAL_DATE)
            // Sales times are read again for every day of the range. Each day uses the same filter
            // logic as the other helpers.
            val salesTimes = SalesTimeStore.getSalesTimes(context)
            val relevantTimeIds = if (timeFilter == "all") salesTimes.map { it.id } else listOf(timeFilter)

            CommissionActivity.staticCommissionList.forEach { commission ->
                val submissions = CommissionStore.getSubmissions(commission.commissionId)
                // Example: two submissions on this date with totals 1500 and 500 and times in the
                // filter add 2000. One at another time is skipped.
                val total = submissions.filter { it.date == dateStr && relevantTimeIds.contains(it.timeOfDay) }
                    .sumOf { it.total }
                // Each commission gets an entry even when its total is 0, so with any commissions
                // and at least one day the chart shows bars, possibly of height 0.
                salesByAgent[commission.name] = (salesByAgent[commission.name] ?: 0.0) + total
            }
            current = current.plusDays(1)
        }
        // sortedByDescending is stable, so equal totals keep the order of commissionList when the
        // top five are cut.
        salesByAgent.entries.sortedByDescending { it.value }.take(5)
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(300.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(text = "ထိုးကြေးအများဆုံး ကော်မရှင် (၅) ဦး", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            AndroidView(
                factory = { ctx ->
                    BarChart(ctx).apply {
                        description.isEnabled = false
                        setDrawGridBackground(false)
                        setDrawBorders(false)
                        axisRight.isEnabled = false
                        legend.isEnabled = false
                        xAxis.apply {
                            position = XAxis.XAxisPosition.BOTTOM
                            granularity = 1f
                            textColor = Color.DKGRAY
                            textSize = 10f
                            setDrawAxisLine(false)
                            setDrawGridLines(false)
                        }
                        axisLeft.apply {
                            setDrawGridLines(true)
                            gridColor = Color.LTGRAY
                            axisMinimum = 0f
                            textColor = Color.DKGRAY
                            textSize = 10f
                            setDrawAxisLine(false)
                        }
                        setFitBars(true)
                        isHighlightPerTapEnabled = false
                        isHighlightPerDragEnabled = false
                        setNoDataText("✅ မှတ်တမ်း မရှိသေးပါ")
                        setNoDataTextColor(Color.DKGRAY)
                        animateY(500)
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { chart ->
                    chart.apply {
                        if (topSalesData.isEmpty()) {
                            data = null
                            invalidate()
                            return@AndroidView
                        }

                        // Bar x values are list indices 0 to 4; the axis formatter below turns
                        // them back into names.
                        val barEntries = topSalesData.mapIndexed { index, entry ->
                            BarEntry(index.toFloat(), entry.value.toFloat())
                        }
                        val dataSet = BarDataSet(barEntries, "Sales").apply {
                            // The bar color comes from an app color resource, looked up through
                            // the chart view's resources.
                            color = ResourcesCompat.getColor(resources, R.color.Blue, null)
                            valueTextColor = Color.DKGRAY
                            valueTextSize = 9f
                            setDrawValues(true)
                            isHighlightEnabled = false
                        }
                        val barData = BarData(dataSet).apply {
                            barWidth = 0.6f
                        }
                        data = barData

                        xAxis.granularity = 1f
                        // An x value outside the list gives an empty label. Names longer than four
                        // characters keep only their first four, so a six-character name shows its
                        // first four.
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                val index = value.toInt()
                                return if (index >= 0 && index < topSalesData.size) {
                                    val agentName = topSalesData[index].key
                                    if (agentName.length > 4) agentName.substring(0, 4)
                                    else agentName
                                } else ""
                            }
                        }
                        // Five visible bars matches the five entries kept, so the whole ranking
                        // fits without scrolling.
                        setVisibleXRangeMaximum(5f)
                        notifyDataSetChanged()
                        invalidate()
                    }
                }
            )
        }
    }
}

@Composable
fun TopPayoutAgentsChart(appState: AppState, startDate: String, endDate: String, timeFilter: String) {
    val context = LocalContext.current
    val topPayoutData = remember(appState.refreshKey, startDate, endDate, timeFilter) {
        val payoutByAgent = mutableMapOf<String, Double>()

        var current = LocalDate.parse(startDate)
        val end = LocalDate.parse(endDate)
        while (!current.isAfter(end)) {
            val dateStr = current.format(DateTimeFormatter.ISO_LOCAL_DATE)
            val salesTimes = SalesTimeStore.getSalesTimes(context)
            val relevantTimeIds = if (timeFilter == "all") salesTimes.map { it.id } else listOf(timeFilter)

            // Payouts are computed per sales time, since each time has its own winning number and
            // multiplier.
            relevantTimeIds.forEach { timeId ->
                val winningNumber = WinningNumberStore.getWinningNumber(context, dateStr, timeId)
                // A blank winning number skips the slot, so times with no result add nothing.
                if (winningNumber.isNotBlank()) {
                    val salesTime = salesTimes.firstOrNull { it.id == timeId }
                    // The sales time's own multiplier wins, and the seller-wide compensation rate
                    // is used only when the id matches no stored sales time.
                    val multiplier = salesTime?.multiplier ?: SellerPrefs.getCompensationRate(context)

                    CommissionActivity.staticCommissionList.forEach { commission ->
                        val submissions = CommissionStore.getSubmissions(commission.commissionId).filter { it.date == dateStr && it.timeOfDay == timeId }
                        // Items from all of this agent's submissions are flattened, and every one
                        // matching the winning number adds to the stake.
                        val stake = submissions.flatMap { it.items }.filter { it.first == winningNumber }.sumOf { it.second }
                        // Only positive stakes create an entry. With no winning stakes in the
                        // range the map stays empty and the chart shows its no-data text.
                        if (stake > 0) {
                            // Example: a stake of 100 on the winning number with multiplier 80
                            // adds 8000 to that commission's total.
                            val payout = stake * multiplier
                            payoutByAgent[commission.name] = (payoutByAgent[commission.name] ?: 0.0) + payout
                        }
                    }
                }
            }
            current = current.plusDays(1)
        }
        // Same top-five cut as the sales chart: descending and stable for ties.
        payoutByAgent.entries.sortedByDescending { it.value }.take(5)
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(300.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(text = "ပေါက်သီးအများဆုံး ကော်မရှင် (၅) ဦး", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            AndroidView(
                factory = { ctx ->
                    BarChart(ctx).apply {
                        description.isEnabled = false
                        setDrawGridBackground(false)
                        setDrawBorders(false)
                        axisRight.isEnabled = false
                        legend.isEnabled = false
                        xAxis.apply {
                            position = XAxis.XAxisPosition.BOTTOM
                            granularity = 1f
                            textColor = Color.DKGRAY
                            textSize = 10f
                            setDrawAxisLine(false)
                            setDrawGridLines(false)
                        }
                        axisLeft.apply {
                            setDrawGridLines(true)
                            gridColor = Color.LTGRAY
                            axisMinimum = 0f
                            textColor = Color.DKGRAY
                            textSize = 10f
                            setDrawAxisLine(false)
                        }
                        setFitBars(true)
                        isHighlightPerTapEnabled = false
                        isHighlightPerDragEnabled = false
                        setNoDataText("✅ မှတ်တမ်း မရှိသေးပါ")
                        setNoDataTextColor(Color.DKGRAY)
                        animateY(500)
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { chart ->
                    chart.apply {
                        if (topPayoutData.isEmpty()) {
                            data = null
                            invalidate()
                            return@AndroidView
                        }

                        val barEntries = topPayoutData.mapIndexed { index, entry ->
                            BarEntry(index.toFloat(), entry.value.toFloat())
                        }
                        val dataSet = BarDataSet(barEntries, "Payouts").apply {
                            color = ResourcesCompat.getColor(resources, R.color.skyblue, null)
                            valueTextColor = Color.DKGRAY
                            valueTextSize = 9f
                            setDrawValues(true)
                            isHighlightEnabled = false
                        }
                        val barData = BarData(dataSet).apply {
                            barWidth = 0.6f
                        }
                        data = barData
                        xAxis.granularity = 1f
                        // Same index-to-name mapping and four-character cut as the sales chart.
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                val index = value.toInt()
                                return if (index >= 0 && index < topPayoutData.size) {
                                    val agentName = topPayoutData[index].key
                                    if (agentName.length > 4) agentName.substring(0, 4)
                                    else agentName
                                } else ""
                            }
                        }
                        setVisibleXRangeMaximum(5f)
                        notifyDataSetChanged()
                        invalidate()
                    }
                }
            )
        }
    }
}

@Composable
fun TopNumbersChart(appState: AppState, startDate: String, endDate: String, timeFilter: String) {
    val context = LocalContext.current
    val aggregatedData = remember(appState.refreshKey, startDate, endDate, timeFilter) {
        // The helper returns totals per number, and only the five largest are kept for the chart.
        getAggregatedDataForDateRange(context, startDate, endDate, timeFilter)
            .entries.sortedByDescending { it.value }.take(5)
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(300.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(text = "အထိုးအများဆုံး ဂဏန်း (၅) ကွက်", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            AndroidView(
                factory = { ctx ->
                    BarChart(ctx).apply {
                        description.isEnabled = false
                        setDrawGridBackground(false)
                        setDrawBorders(false)
                        axisRight.isEnabled = false
                        legend.isEnabled = false
                        xAxis.apply {
                            position = XAxis.XAxisPosition.BOTTOM
                            granularity = 1f
                            textColor = Color.DKGRAY
                            textSize = 10f
                            setDrawAxisLine(false)
                            setDrawGridLines(false)
                        }
                        axisLeft.apply {
                            setDrawGridLines(true)
                            gridColor = Color.LTGRAY
                            axisMinimum = 0f
                            textColor = Color.DKGRAY
                            textSize = 10f
                            setDrawAxisLine(false)
                        }
                        setFitBars(true)
                        isHighlightPerTapEnabled = false
                        isHighlightPerDragEnabled = false
                        setNoDataText("✅ မှတ်တမ်း မရှိသေးပါ")
                        setNoDataTextColor(Color.DKGRAY)
                        animateY(500)
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { chart ->
                    chart.apply {
                        if (aggregatedData.isEmpty()) {
                            data = null
                            invalidate()
                            return@AndroidView
                        }

                        val barEntries = aggregatedData.mapIndexed { index, entry ->
                            BarEntry(index.toFloat(), entry.value.toFloat())
                        }
                        val dataSet = BarDataSet(barEntries, "Bets").apply {
                            color = Color.YELLOW
                            valueTextColor = Color.DKGRAY
                            valueTextSize = 9f
                            setDrawValues(true)
                            isHighlightEnabled = false
                        }
                        val barData = BarData(dataSet).apply {
                            barWidth = 0.6f
                        }
                        data = barData

                        xAxis.granularity = 1f
                        // Labels show the full number key with no truncation, and out-of-range
                        // indices show nothing.
                        xAxis.valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                val index = value.toInt()
                                return if (index >= 0 && index < aggregatedData.size) {
                                    aggregatedData[index].key
                                } else ""
                            }
                        }
                        setVisibleXRangeMaximum(5f)
                        notifyDataSetChanged()
                        invalidate()
                    }
                }
            )
        }
    }
}

/**
 * Sums bet amounts per number over every day in the range and every sales time the filter selects.
 * Sales times are read once before the loop. Example: number "25" with 300 on the first day and
 * 200 on the second ends at 500.
 */
private fun getAggregatedDataForDateRange(context: Context, startDate: String, endDate: String, timeFilter: String): Map<String, Int> {
    val aggregatedData = mutableMapOf<String, Int>()
    var currentDate = LocalDate.parse(startDate)
    val end = LocalDate.parse(endDate)

    val salesTimes = SalesTimeStore.getSalesTimes(context)
    // "all" expands to every stored sales-time id; any other value is used as a single id even if
    // no stored time has it.
    val relevantTimeIds = if (timeFilter == "all") {
        salesTimes.map { it.id }
    } else {
        listOf(timeFilter)
    }

    while (!currentDate.isAfter(end)) {
        val dateStr = currentDate.format(DateTimeFormatter.ISO_LOCAL_DATE)
        // Each entry pair is read as number and amount, and amounts for the same number add across
        // every time and day.
        relevantTimeIds.forEach { timeId ->
            CommissionStore.getAllEntriesForDateAndTime(
                context,
                dateStr,
                timeId
            ).forEach { (num, amt) ->
                aggregatedData[num] = (aggregatedData[num] ?: 0) + amt
            }
        }
        currentDate = currentDate.plusDays(1)
    }
    return aggregatedData
}

/**
 * Totals sales and payouts over a date range and time filter, then subtracts commission and
 * payouts. It returns the magnitude of the result with a profit flag rather than a signed value.
 */
private fun calculateSummary(context: Context, startDate: String, endDate: String, timeFilter: String): SummaryResult {
    val dates = mutableListOf<LocalDate>()
    var currentDate = LocalDate.parse(startDate)
    val end = LocalDate.parse(endDate)
    // The day list is built first, so the totals loop below runs over the same inclusive range as
    // the other helpers.
    while (!currentDate.isAfter(end)) {
        dates.add(currentDate)
        currentDate = currentDate.plusDays(1)
    }

    val salesTimes = SalesTimeStore.getSalesTimes(context)

    val timesToCompute = if (timeFilter == "all") {
        salesTimes.map { it.id }
    } else {
        listOf(timeFilter)
    }

    var totalSales = 0
    var totalPayouts = 0
    dates.forEach { d ->
        val dateStr = d.format(DateTimeFormatter.ISO_LOCAL_DATE)
        timesToCompute.forEach { timeId ->
            val entries = CommissionStore.getAllEntriesForDateAndTime(context, dateStr, timeId)
            // Every entry counts toward sales, whether or not a winning number exists for the
            // slot.
            totalSales += entries.sumOf { it.second }
            val winningNumber = WinningNumberStore.getWinningNumber(context, dateStr, timeId)
            // The multiplier is looked up before the blank check, and is used only when a winning
            // number is set.
            val multiplier = salesTimes.firstOrNull { it.id == timeId }?.multiplier
                ?: SellerPrefs.getCompensationRate(context)
            if (winningNumber.isNotBlank()) {
                // Every entry with the winning number is counted, as every entry adds to sales.
                val stake = entries.filter { it.first == winningNumber }.sumOf { it.second }
                // Example: 200 staked on the winning number with multiplier 80 adds 16000 to
                // payouts.
                totalPayouts += stake * multiplier
            }
        }
    }

    // A single-time filter uses that sales time's commission, with the seller-wide rate as
    // fallback. "all" applies the seller-wide rate to the combined sales.
    val currentCommissionRate = if (timeFilter != "all") {
        salesTimes.firstOrNull { it.id == timeFilter }?.commission?.toFloat()
            ?: SellerPrefs.getCommissionRate(context)
    } else {
        SellerPrefs.getCommissionRate(context)
    }

    // Commission is truncated to whole units. Example: 10000 in sales at rate 10 gives 1000
    // commission and 9000 net. Payouts of 8000 then give netProfitLoss 1000, so isProfit is true
    // and 1000 is returned.
    val commission = (totalSales * currentCommissionRate / 100.0).toInt()
    val netAfterCommission = totalSales - commission
    // A negative value means payouts exceed what remains after commission.
    val netProfitLoss = netAfterCommission - totalPayouts
    val isProfit = netProfitLoss >= 0

    var winningNumber = ""
    var winningStake = 0
    // The winning number and its stake are filled only for a single day with a single sales time;
    // otherwise they stay "" and 0.
    if (startDate == endDate && timeFilter != "all") {
        winningNumber = WinningNumberStore.getWinningNumber(context, startDate, timeFilter)
        if (winningNumber.isNotBlank()) {
            val allEntries = CommissionStore.getAllEntriesForDateAndTime(context, startDate, timeFilter)
            winningStake = allEntries.filter { it.first == winningNumber }.sumOf { it.second }
        }
    }

    // Arguments are positional, so their order must match SummaryResult's constructor. The sixth
    // holds the magnitude, and the seventh restores its sign.
    return SummaryResult(
        totalSales,
        commission,
        netAfterCommission,
        winningStake,
        totalPayouts,
        abs(netProfitLoss),
        isProfit,
        winningNumber
    )
}

/**
 * Computes the signed net of the break books over a range. Each number's total per slot is capped
 * at a limit, commission is taken from the capped sales, and payouts use the capped stake on the
 * winning number.
 */
private fun calculateBreakSummaryForRange(context: Context, startDate: String, endDate: String, timeFilter: String): BreakResult {
    val salesTimes = SalesTimeStore.getSalesTimes(context)
    val timesToCompute = if (timeFilter == "all") {
        salesTimes.map { it.id }
    } else {
        listOf(timeFilter)
    }

    var breakNetAfterCommission = 0
    var breakPayouts = 0
    var d = LocalDate.parse(startDate)
    val endDateObj = LocalDate.parse(endDate)
    // The cap is read once, using the filter value itself, so "all" is passed through as given and
    // the same cap applies to every sales time.
    val breakLimit = SellerPrefs.getBreakAmount1ForTime(context, timeFilter)

    while (!d.isAfter(endDateObj)) {
        val dateStr = d.format(DateTimeFormatter.ISO_LOCAL_DATE)
        timesToCompute.forEach { timeId ->
            val allEntries = CommissionStore.getAllEntriesForDateAndTime(context, dateStr, timeId)
            // Slots with no entries are skipped and add nothing to either total.
            if (allEntries.isNotEmpty()) {
                val numberTotals = allEntries.groupBy { it.first }.mapValues { it.value.sumOf { e -> e.second } }
                // Example with a cap of 500: number "07" with entries 300 and 400 totals 700 and
                // is capped to 500, while "12" at 200 stays 200, so sales are 700.
                val cappedNumberTotals = numberTotals.mapValues { kotlin.math.min(it.value, breakLimit) }
                val totalSalesForBreak = cappedNumberTotals.values.sum()

                val commRate = salesTimes.firstOrNull { it.id == timeId }?.commission?.toFloat() ?: SellerPrefs.getCommissionRate(context)
                // Continuing the example at commission 10, 700 gives 70, so 630 is added to the
                // net. The float result is truncated toward zero.
                val comm = (totalSalesForBreak * commRate / 100f).toInt()
                breakNetAfterCommission += (totalSalesForBreak - comm)

                val wn = WinningNumberStore.getWinningNumber(context, dateStr, timeId)
                if (wn.isNotBlank()) {
                    // A winning number with no entries in this slot counts as a zero stake. In the
                    // example, "07" winning at multiplier 80 pays 500 × 80 = 40000.
                    val stake = cappedNumberTotals[wn] ?: 0
                    val mult = salesTimes.firstOrNull { it.id == timeId }?.multiplier ?: SellerPrefs.getCompensationRate(context)
                    breakPayouts += stake * mult
                }
            }
        }
        d = d.plusDays(1)
    }
    // Positive means profit and negative means loss. The example gives 630 - 40000 = -39370.
    val signed = breakNetAfterCommission - breakPayouts
    return BreakResult(signed)
}
