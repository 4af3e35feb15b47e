// Stand-in for MPAndroidChart (not served by the registry here): the chart parts that the
// project's charts set. They keep what they are given; BarChart reads them when drawing.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled = true
    var textColor = 0xFF000000.toInt()
    var textSize = 10f
}

class Description : ComponentBase()

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    var granularity = 1f
    var gridColor = 0xFFCCCCCC.toInt()
    var drawAxisLine = true
        private set
    var drawGridLines = true
        private set
    var valueFormatter: ValueFormatter? = null
    var axisMinimum = Float.NaN
    var axisMaximum = Float.NaN

    fun setDrawAxisLine(enabled: Boolean) { drawAxisLine = enabled }
    fun setDrawGridLines(enabled: Boolean) { drawGridLines = enabled }
    fun resetAxisMinimum() { axisMinimum = Float.NaN }
    fun resetAxisMaximum() { axisMaximum = Float.NaN }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
    var labelRotationAngle = 0f
}

class YAxis : AxisBase()
