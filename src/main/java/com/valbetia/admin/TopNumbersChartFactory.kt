/*
 * Creates a new, unconfigured BarChart for the given Context each time it is invoked.
 */
package com.valbetia.admin

import android.content.Context

import com.github.mikephil.charting.charts.BarChart

internal object TopNumbersChartFactory : (@JvmSuppressWildcards Context) -> BarChart {
    override fun invoke(context: Context): BarChart {
        return BarChart(context)
    }
}
