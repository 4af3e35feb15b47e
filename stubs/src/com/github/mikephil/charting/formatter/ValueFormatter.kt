// Stand-in for MPAndroidChart (not served by the registry here): value and axis label formatters.
package com.github.mikephil.charting.formatter

open class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()
}

/** Labels x = i with the i-th value; other positions get an empty label. */
class IndexAxisValueFormatter(values: Collection<String>) : ValueFormatter() {
    private val labels = values.toList()

    override fun getFormattedValue(value: Float): String = labels.getOrElse(value.toInt()) { "" }
}
