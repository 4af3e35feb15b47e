package com.valbetia.admin.store

import android.content.Context
import org.json.JSONObject

/**
 * The break base and the ledger locked at the last submission to the broker, per date and sales
 * time.
 */
object BreakCalcStore {
    private const val NAME = "break_calc_store"

    data class Lock(val base: Map<String, Int>, val ledger: Map<String, Int>, val breakPercentage: Int)

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun lockBaseAfterSubmission(
        ctx: Context, date: String, time: String,
        leftMap: Map<String, Int>, ledgerMap: Map<String, Int>, breakPercentage: Int
    ) {
        val o = JSONObject().put("base", intMapToJson(leftMap)).put("ledger", intMapToJson(ledgerMap))
            .put("breakPercentage", breakPercentage)
        prefs(ctx).edit().putString("${date}_$time", o.toString()).apply()
    }

    /** The lock of this date and sales time, or null when nothing was submitted. */
    fun getLock(ctx: Context, date: String, time: String): Lock? {
        val o = prefs(ctx).getString("${date}_$time", null)?.let { JSONObject(it) } ?: return null
        return Lock(intMapFromJson(o.getJSONObject("base")), intMapFromJson(o.getJSONObject("ledger")),
            o.getInt("breakPercentage"))
    }

    fun clearAll(ctx: Context) = prefs(ctx).edit().clear().apply()
}
