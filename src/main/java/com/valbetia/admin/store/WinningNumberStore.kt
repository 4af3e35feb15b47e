package com.valbetia.admin.store

import android.content.Context

/** The winning number of each date and sales time. */
object WinningNumberStore {
    private const val NAME = "winning_numbers_store"

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /** "" when none is set. */
    fun getWinningNumber(ctx: Context, date: String, timeId: String): String =
        prefs(ctx).getString("${date}_$timeId", "") ?: ""

    fun setWinningNumber(ctx: Context, date: String, timeId: String, number: String) =
        prefs(ctx).edit().putString("${date}_$timeId", number).apply()

    /** (date, sales-time id, number) of every one set, newest date first. */
    fun getAll(ctx: Context): List<Triple<String, String, String>> =
        prefs(ctx).all.map { (key, value) ->
            Triple(key.substringBefore('_'), key.substringAfter('_'), value as String)
        }.sortedByDescending { it.first }

    fun clearAll(ctx: Context) = prefs(ctx).edit().clear().apply()
}
