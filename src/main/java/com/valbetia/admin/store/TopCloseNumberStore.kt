package com.valbetia.admin.store

import android.app.AlertDialog
import android.content.Context
import org.json.JSONObject

/** Capped numbers: an amount above its number's cap is cut to the cap. */
object TopCloseNumberStore {
    private const val NAME = "top_close_numbers_store"
    private const val KEY = "caps"

    data class Entry(val number: String, val amount: Int)

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getCaps(ctx: Context): Map<String, Int> =
        intMapFromJson(JSONObject(prefs(ctx).getString(KEY, "{}")!!)).toSortedMap()

    private fun save(ctx: Context, caps: Map<String, Int>) =
        prefs(ctx).edit().putString(KEY, intMapToJson(caps).toString()).apply()

    fun setCap(ctx: Context, number: String, cap: Int) = save(ctx, getCaps(ctx) + (number to cap))

    fun removeCap(ctx: Context, number: String) = save(ctx, getCaps(ctx) - number)

    /**
     * Cuts each amount above its number's cap to the cap. When any are cut a dialog names them and
     * its OK hands on the result; otherwise the entries are handed on at once.
     */
    fun resolveEntries(ctx: Context, entries: List<Entry>, onResolved: (List<Entry>) -> Unit) {
        val caps = getCaps(ctx)
        val cut = entries.filter { e -> caps[e.number]?.let { e.amount > it } == true }
        val resolved = entries.map { e -> caps[e.number]?.takeIf { e.amount > it }?.let { e.copy(amount = it) } ?: e }
        if (cut.isEmpty()) {
            onResolved(resolved)
            return
        }
        AlertDialog.Builder(ctx)
            .setTitle("ကန့်သတ်ဂဏန်း")
            .setMessage(cut.joinToString("\n") { "${it.number} = ${it.amount} → ${caps[it.number]}" })
            .setCancelable(false)
            .setPositiveButton("OK") { _, _ -> onResolved(resolved) }
            .show()
    }

    fun clearAll(ctx: Context) = prefs(ctx).edit().clear().apply()
}
