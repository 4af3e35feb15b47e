package com.valbetia.admin

import android.content.Context

import com.github.mikephil.charting.charts.BarChart

/**
 * Creates a bare BarChart with no data or styling applied.
 */
internal object TopSalesAgentsChartFactory : (@JvmSuppressWildcards Context) -> BarChart {
    override fun invoke(p1: Context): BarChart {
        return BarChart(p1)
    }
}
