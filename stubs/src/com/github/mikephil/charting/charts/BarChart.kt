// Stand-in for MPAndroidChart (not served by the registry here): a plain View that keeps the
// data and settings it is given and draws plain bars, or its no-data text when it has no data.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData

class BarChart(context: Context) : View(context) {
    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var data: BarData? = null
    var noDataText = "No chart data available."
        private set
    var noDataTextColor = 0xFF000000.toInt()
        private set
    var isHighlightPerTapEnabled = true
    var isHighlightPerDragEnabled = true
    var fitBars = false
        private set
    var drawGridBackground = false
        private set
    var drawBorders = false
        private set
    var visibleXRangeMaximum = Float.MAX_VALUE
        private set
    var animationMillis = 0
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setNoDataText(text: String) { noDataText = text }
    fun setNoDataTextColor(color: Int) { noDataTextColor = color }
    fun setFitBars(enabled: Boolean) { fitBars = enabled }
    fun setDrawGridBackground(enabled: Boolean) { drawGridBackground = enabled }
    fun setDrawBorders(enabled: Boolean) { drawBorders = enabled }
    fun setVisibleXRangeMaximum(max: Float) { visibleXRangeMaximum = max }
    fun animateY(millis: Int) { animationMillis = millis }
    fun notifyDataSetChanged() { requestLayout() }

    /** Drops the data, so the no-data text shows. */
    fun clear() {
        data = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val barData = data
        val entries = barData?.dataSet?.entries.orEmpty()
        if (barData == null || entries.isEmpty()) {
            paint.color = noDataTextColor
            paint.textSize = 14f * resources.displayMetrics.scaledDensity
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(noDataText, width / 2f, height / 2f, paint)
            return
        }
        val set = barData.dataSet
        val top = entries.maxOf { it.y }.coerceAtLeast(0f)
        val bottom = entries.minOf { it.y }.coerceAtMost(0f)
        val span = (top - bottom).takeIf { it > 0f } ?: 1f
        val slots = entries.size.coerceAtMost(visibleXRangeMaximum.toInt().coerceAtLeast(1))
        val slotWidth = width.toFloat() / slots
        val zeroY = height * top / span
        entries.take(slots).forEachIndexed { index, entry ->
            paint.color = set.colors[index % set.colors.size]
            val left = slotWidth * index + slotWidth * (1 - barData.barWidth) / 2
            val barTop = zeroY - height * entry.y / span
            canvas.drawRect(left, minOf(barTop, zeroY), left + slotWidth * barData.barWidth,
                maxOf(barTop, zeroY), paint)
            paint.color = xAxis.textColor
            paint.textSize = xAxis.textSize * resources.displayMetrics.scaledDensity
            paint.textAlign = Paint.Align.CENTER
            val label = xAxis.valueFormatter?.getFormattedValue(entry.x) ?: entry.x.toInt().toString()
            canvas.drawText(label, left + slotWidth * barData.barWidth / 2, height.toFloat(), paint)
        }
    }
}
