/*
 * Saves and loads the whole list of Commission records as one JSON array in SharedPreferences
 * reached through AppState.appContext, which must be set first. save rewrites the entire list, so
 * callers pass the full list every time, and load returns the records in the stored order.
 */
package com.valbetia.admin.store

import android.content.Context
import com.valbetia.admin.Commission
import com.valbetia.admin.ledger.AppState
import org.json.JSONArray
import org.json.JSONObject

/** The commission agents (contacts), kept across restarts. */
object CommissionDataStore {
    private const val NAME = "contacts_store"
    private const val KEY = "commissions"

    private fun prefs() = AppState.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun load(): List<Commission> {
        val array = JSONArray(prefs().getString(KEY, "[]"))
        return (0 until array.length()).map {
            val o = array.getJSONObject(it)
            // Every field is required, so a record missing any key throws JSONException.
            // percentage and initialAmount are stored and read as strings.
            Commission(o.getString("commissionId"), o.getString("name"), o.getString("code"),
                o.getString("percentage"), o.getString("initialAmount"), o.getLong("sortOrder"))
        }
    }

    fun save(list: List<Commission>) {
        val array = JSONArray()
        list.forEach {
            array.put(JSONObject().put("commissionId", it.commissionId).put("name", it.name)
                .put("code", it.code).put("percentage", it.percentage)
                .put("initialAmount", it.initialAmount).put("sortOrder", it.sortOrder))
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs().edit().putString(KEY, array.toString()).apply()
    }
}
