/*
 * Keeps broker names and the rows passed on to each broker in SharedPreferences reached through
 * AppState.appContext, so setAppContext must run before any call. Names are kept as a string set.
 * Each broker's submissions are one JSON array under "submissions_" plus the name, appended to by
 * addSubmission and read back in that order.
 */
package com.valbetia.admin.store

import android.content.Context
import com.valbetia.admin.ledger.AppState
import org.json.JSONArray
import org.json.JSONObject

/** The brokers that numbers are passed on to, and what was passed on to each. */
object BrokerStore {
    private const val NAME = "broker_store"
    private const val KEY_BROKERS = "brokers"

    data class BrokerSubmission(val date: String, val time: String, val rows: List<Pair<String, Int>>) {
        /**
         * The total is summed from the rows on each read and is never stored.
         */
        val total get() = rows.sumOf { it.second }
    }

    private fun prefs() = AppState.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getBrokers(): Set<String> = prefs().getStringSet(KEY_BROKERS, emptySet()).orEmpty()

    /**
     * Reads, adds and writes the whole set; adding a name that is already there leaves the set
     * unchanged.
     */
    fun addBroker(name: String) = prefs().edit().putStringSet(KEY_BROKERS, getBrokers() + name).apply()

    fun getSubmissions(name: String): List<BrokerSubmission> {
        val array = JSONArray(prefs().getString("submissions_$name", "[]"))
        return (0 until array.length()).map {
            val o = array.getJSONObject(it)
            BrokerSubmission(o.getString("date"), o.getString("time"), rowsFromJson(o.getJSONArray("rows")))
        }
    }

    /**
     * Always appends, so two submissions with the same date and time are both kept.
     */
    fun addSubmission(name: String, date: String, time: String, rows: List<Pair<String, Int>>) {
        val array = JSONArray(prefs().getString("submissions_$name", "[]"))
        array.put(JSONObject().put("date", date).put("time", time).put("rows", rowsToJson(rows)))
        prefs().edit().putString("submissions_$name", array.toString()).apply()
    }

    fun clearAll() = prefs().edit().clear().apply()
}
