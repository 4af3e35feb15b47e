/*
 * Fills a BarChart from agent-to-payout pairs, giving one bar per pair in list order with the
 * agent key as its x-axis label. Payout Doubles are narrowed to Float for the bar entries.
 */
package com.valbetia.admin

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

internal class TopPayoutAgentsChartConfigurator(
    private val topPayoutData: List<Map.Entry<String, Double>>
) : (@JvmSuppressWildcards BarChart) -> Unit {

    override fun invoke(barChart: BarChart) {
        // With no pairs, it drops the chart's existing data and sets the text shown in place of
        // bars.
        if (topPayoutData.isEmpty()) {
            barChart.clear()
            barChart.setNoDataText("ထွက်ဂဏန်းမရှိပါ သို့မဟုတ် စာရင်းမရှိပါ")
        } else {
            // The index becomes x, so the formatter below can turn bar 0 back into the first agent
            // key.
            val entries = topPayoutData.mapIndexed { index, entry ->
                BarEntry(index.toFloat(), entry.value.toFloat())
            }

            val dataSet = BarDataSet(entries, "Top Payouts").apply {
                // The Long literals become ARGB Ints by keeping their low 32 bits. The data set
                // cycles through these five colours by index, so a sixth bar reuses the first.
                val barColors = listOf(
                    0xFFE57373, 0xFFFFB74D, 0xFFF06292,
                    0xFFBA68C8, 0xFF9575CD,
                ).map { it.toInt() }
                colors = barColors
                valueTextColor = Color.Black.toArgb()
            }
            barChart.data = BarData(dataSet)
            barChart.description.isEnabled = false
            barChart.legend.isEnabled = false

            val xAxis = barChart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            xAxis.granularity = 1f
            xAxis.valueFormatter = IndexAxisValueFormatter(topPayoutData.map { it.key })
            // Tilting labels by -45 degrees lets long agent keys sit under narrow bars with less
            // overlap.
            xAxis.labelRotationAngle = -45f
            barChart.axisRight.isEnabled = false
        }
        // Both branches end here, so the chart redraws with either the new bars or the no-data
        // state.
        barChart.invalidate()
    }

}
