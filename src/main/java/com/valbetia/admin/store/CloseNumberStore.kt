package com.valbetia.admin.store

import android.app.AlertDialog
import android.content.Context

/** Closed numbers: entries on them are not taken. */
object CloseNumberStore {
    private const val NAME = "close_numbers_store"
    private const val KEY = "numbers"

    data class Entry(val number: String, val amount: Int)

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getCloseNumbers(ctx: Context): List<String> =
        prefs(ctx).getStringSet(KEY, emptySet()).orEmpty().sorted()

    fun addCloseNumber(ctx: Context, number: String) =
        prefs(ctx).edit().putStringSet(KEY, getCloseNumbers(ctx).toSet() + number).apply()

    fun removeCloseNumber(ctx: Context, number: String) =
        prefs(ctx).edit().putStringSet(KEY, getCloseNumbers(ctx).toSet() - number).apply()

    /**
     * Drops the entries on closed numbers. When any are dropped a dialog names them and its OK
     * hands on the rest; otherwise the entries are handed on at once.
     */
    fun resolveEntries(ctx: Context, entries: List<Entry>, onResolved: (List<Entry>) -> Unit) {
        val closed = getCloseNumbers(ctx).toSet()
        val (dropped, kept) = entries.partition { it.number in closed }
        if (dropped.isEmpty()) {
            onResolved(kept)
            return
        }
        AlertDialog.Builder(ctx)
            .setTitle("ပိတ်ဂဏန်း")
            .setMessage(dropped.joinToString("\n") { "${it.number} = ${it.amount}" } + "\n\nပိတ်ထားသဖြင့် မထည့်ပါ")
            .setCancelable(false)
            .setPositiveButton("OK") { _, _ -> onResolved(kept) }
            .show()
    }

    fun clearAll(ctx: Context) = prefs(ctx).edit().clear().apply()
}
