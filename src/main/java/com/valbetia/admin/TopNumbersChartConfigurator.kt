/*
 * Fills a BarChart from label-to-count pairs, giving one bar per pair in list order with the
 * pair's key as its x-axis label. As a BarChart-to-Unit function, it is called with an existing
 * chart and changes that chart in place.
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

internal class TopNumbersChartConfigurator(
    private val aggregatedData: List<Map.Entry<String, Int>>
) : (@JvmSuppressWildcards BarChart) -> Unit {
    override fun invoke(barChart: BarChart) {
        // With no pairs, it drops the chart's existing data and sets the text shown in place of
        // bars.
        if (aggregatedData.isEmpty()) {
            barChart.clear()
            barChart.setNoDataText("စာရင်းမရှိပါ")
        } else {
            // The bar's x is the list index, so the third pair becomes BarEntry(2f, count), and
            // IndexAxisValueFormatter maps that x back to its key.
            val entries = aggregatedData.mapIndexed { index, entry ->
                BarEntry(index.toFloat(), entry.value.toFloat())
            }

            val dataSet = BarDataSet(entries, "Most Played").apply {
                color = Color(0xFF66BB6A).toArgb()
            }
            barChart.data = BarData(dataSet)
            barChart.description.isEnabled = false
            barChart.legend.isEnabled = false

            val xAxis = barChart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            // Granularity 1 keeps axis labels on whole indices, which is where the formatter has
            // keys.
            xAxis.granularity = 1f
            xAxis.valueFormatter = IndexAxisValueFormatter(aggregatedData.map { it.key })
            barChart.axisRight.isEnabled = false
        }
        // Both branches end here, so the chart redraws with either the new bars or the no-data
        // state.
        barChart.invalidate()
    }

}
