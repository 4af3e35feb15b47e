package com.valbetia.admin.store

import android.content.Context
import org.json.JSONObject

/** The break tables as they stood at each submission, per date and sales time. */
object BreakSnapshotStore {
    private const val NAME = "break_snapshot_store"

    fun save(ctx: Context, date: String, time: String, leftRows: List<Pair<String, Int>>, rightRows: List<Pair<String, Int>>) {
        val o = JSONObject().put("left", rowsToJson(leftRows)).put("right", rowsToJson(rightRows))
        ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("${date}_$time", o.toString()).apply()
    }
}
