/*
 * Reads and writes single seller settings in one private preferences file, and each getter
 * supplies a default when its key is absent. The break amount has a general value and
 * per-sales-time overrides. An override's key is the general key with "_" and the time id added.
 * When no current sales time has been chosen, its id falls back to the first entry in
 * SalesTimeStore.
 */
package com.valbetia.admin.store

import android.content.Context
import java.time.LocalDate

/** The seller's settings and the ledger's selected date and sales time. */
object SellerPrefs {
    private const val NAME = "seller_settings_prefs"
    private const val KEY_SELECTED_DATE = "selected_date"
    private const val KEY_CURRENT_SALES_TIME = "current_sales_time_id"
    private const val KEY_REVERSE = "reverse_enabled"
    /**
     * Per-time overrides use this key plus "_<timeId>". For example, time t1's override is stored
     * under break_amount_1_t1.
     */
    private const val KEY_BREAK_1 = "break_amount_1"
    private const val KEY_BREAK_2 = "break_amount_2"
    private const val KEY_COMMISSION_RATE = "commission_rate"
    private const val KEY_COMPENSATION_RATE = "compensation_rate"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun isReverseEnabled(ctx: Context) = prefs(ctx).getBoolean(KEY_REVERSE, false)
    fun setReverseEnabled(ctx: Context, enabled: Boolean) =
        prefs(ctx).edit().putBoolean(KEY_REVERSE, enabled).apply()

    /**
     * Gives 50000 when the amount has never been set. Per-time reads fall back to this value.
     */
    fun getBreakAmount1(ctx: Context) = prefs(ctx).getInt(KEY_BREAK_1, 50000)
    fun setBreakAmount1(ctx: Context, amount: Int) = prefs(ctx).edit().putInt(KEY_BREAK_1, amount).apply()
    fun setBreakAmount2(ctx: Context, amount: Int) = prefs(ctx).edit().putInt(KEY_BREAK_2, amount).apply()

    /** The break amount set for this sales time, else break amount 1. */
    fun getBreakAmount1ForTime(ctx: Context, timeId: String) =
        prefs(ctx).getInt("${KEY_BREAK_1}_$timeId", getBreakAmount1(ctx))
    /**
     * Writing an override leaves the general amount as it is. From then on, that time's reads stop
     * following setBreakAmount1.
     */
    fun setBreakAmount1ForTime(ctx: Context, timeId: String, amount: Int) =
        prefs(ctx).edit().putInt("${KEY_BREAK_1}_$timeId", amount).apply()

    /**
     * The commission rate defaults to 10 and is stored as a float. The compensation rate defaults
     * to 80 and is stored as an int.
     */
    fun getCommissionRate(ctx: Context) = prefs(ctx).getFloat(KEY_COMMISSION_RATE, 10f)
    fun getCompensationRate(ctx: Context) = prefs(ctx).getInt(KEY_COMPENSATION_RATE, 80)

    /** yyyy-MM-dd; today until a date is chosen. */
    fun getSelectedDate(ctx: Context): String =
        prefs(ctx).getString(KEY_SELECTED_DATE, null) ?: LocalDate.now().toString()
    fun setSelectedDate(ctx: Context, date: String) =
        prefs(ctx).edit().putString(KEY_SELECTED_DATE, date).apply()

    /** The chosen sales time's id; the first stored sales time until one is chosen, else "". */
    fun getCurrentSalesTimeId(ctx: Context): String =
        prefs(ctx).getString(KEY_CURRENT_SALES_TIME, null)
            ?: SalesTimeStore.getSalesTimes(ctx).firstOrNull()?.id ?: ""
    /**
     * Once an id is stored, it wins over the first-sales-time fallback, even if that sales time is
     * later deleted.
     */
    fun setCurrentSalesTimeId(ctx: Context, id: String) =
        prefs(ctx).edit().putString(KEY_CURRENT_SALES_TIME, id).apply()
}
