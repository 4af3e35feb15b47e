package com.valbetia.admin

import com.valbetia.admin.store.CloseNumberStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.TopCloseNumberStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules of the stores that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class StoreRulesTest {

    @Test
    fun sellerPrefsDefaults() {
        assertEquals(listOf(50000, 80), listOf(SellerPrefs.getBreakAmount1(ctx), SellerPrefs.getCompensationRate(ctx)))
        assertEquals(10f, SellerPrefs.getCommissionRate(ctx))
        assertEquals(today, SellerPrefs.getSelectedDate(ctx))
        assertEquals("", SellerPrefs.getCurrentSalesTimeId(ctx))
        SalesTimeStore.addSalesTime(ctx, SalesTime("t1", "Morning", 80, 10))
        SalesTimeStore.addSalesTime(ctx, SalesTime("t2", "Evening", 80, 10))
        assertEquals("t1", SellerPrefs.getCurrentSalesTimeId(ctx))
        SellerPrefs.setBreakAmount1(ctx, 700)
        SellerPrefs.setBreakAmount1ForTime(ctx, "t2", 900)
        assertEquals(listOf(700, 900), listOf("t1", "t2").map { SellerPrefs.getBreakAmount1ForTime(ctx, it) })
    }

    @Test
    fun resolvingWithNothingToReportHandsOnAtOnce() {
        CloseNumberStore.addCloseNumber(ctx, "99")
        TopCloseNumberStore.setCap(ctx, "12", 500)
        val entries = listOf(CloseNumberStore.Entry("12", 500), CloseNumberStore.Entry("34", 100))
        var closeResult: List<CloseNumberStore.Entry>? = null
        CloseNumberStore.resolveEntries(ctx, entries) { closeResult = it }
        assertEquals(entries, closeResult)
        var topResult: List<TopCloseNumberStore.Entry>? = null
        TopCloseNumberStore.resolveEntries(ctx, entries.map { TopCloseNumberStore.Entry(it.number, it.amount) }) { topResult = it }
        assertEquals(listOf(500, 100), topResult!!.map { it.amount })
    }
}
