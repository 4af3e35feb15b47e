/*
 * Stores every sales time in one JSON array of objects under a single preference key. Each change
 * reads the whole list, edits it in memory and writes all of it back through save. Because of
 * that, add, update and delete each replace the stored array in full.
 */
package com.valbetia.admin.store

import android.content.Context
import com.valbetia.admin.SalesTime
import org.json.JSONArray
import org.json.JSONObject

/** The sales times (draws), in the order they were added. */
object SalesTimeStore {
    private const val NAME = "sales_time_store"
    private const val KEY = "sales_times"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getSalesTimes(ctx: Context): List<SalesTime> {
        // A missing key reads as an empty array, so with no sales times stored the result is an
        // empty list.
        val array = JSONArray(prefs(ctx).getString(KEY, "[]"))
        return (0 until array.length()).map {
            val o = array.getJSONObject(it)
            // Every object needs all four fields, or the getters throw.
            SalesTime(o.getString("id"), o.getString("name"), o.getInt("multiplier"), o.getInt("commission"))
        }
    }

    private fun save(ctx: Context, list: List<SalesTime>) {
        val array = JSONArray()
        list.forEach {
            array.put(JSONObject().put("id", it.id).put("name", it.name)
                .put("multiplier", it.multiplier).put("commission", it.commission))
        }
        prefs(ctx).edit().putString(KEY, array.toString()).apply()
    }

    /**
     * The new entry is appended with no check for an existing id, so adding the same id twice
     * keeps both entries.
     */
    fun addSalesTime(ctx: Context, salesTime: SalesTime) = save(ctx, getSalesTimes(ctx) + salesTime)

    /** Replaces the sales time with the same id. */
    fun updateSalesTime(ctx: Context, salesTime: SalesTime) =
        save(ctx, getSalesTimes(ctx).map { if (it.id == salesTime.id) salesTime else it })

    /**
     * Removes every entry with that id. An unknown id writes the same list back.
     */
    fun deleteSalesTime(ctx: Context, id: String) = save(ctx, getSalesTimes(ctx).filter { it.id != id })

    fun clearAll(ctx: Context) = prefs(ctx).edit().clear().apply()
}
