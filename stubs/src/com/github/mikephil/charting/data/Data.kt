// Stand-in for MPAndroidChart (not served by the registry here): bar data that keeps its entries,
// colours, labels and bar width so that the chart can draw them and callers can read them back.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.formatter.ValueFormatter

class BarEntry(val x: Float, val y: Float)

class BarDataSet(val entries: List<BarEntry>, val label: String) {
    var colors: List<Int> = listOf(0xFF90CAF9.toInt())
    var color: Int
        get() = colors.first()
        set(value) { colors = listOf(value) }
    var valueTextColor = 0xFF000000.toInt()
    var valueTextColors: List<Int> = emptyList()
        private set
    var valueTextSize = 9f
    var valueFormatter: ValueFormatter? = null
    var isHighlightEnabled = true
    var drawValues = true
        private set

    fun setValueTextColors(colors: List<Int>) { valueTextColors = colors }
    fun setDrawValues(enabled: Boolean) { drawValues = enabled }
}

class BarData(val dataSet: BarDataSet) {
    var barWidth = 0.85f

    fun setValueTextSize(size: Float) { dataSet.valueTextSize = size }
    fun setValueTextColor(color: Int) { dataSet.valueTextColor = color }
}
