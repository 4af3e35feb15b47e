/*
 * Keeps each commission's debts as a JSON array of ints in private shared preferences, under the
 * key "debts_" plus the commission id. getDebts reads that array and clearDebt writes it back
 * without one entry.
 */
package com.valbetia.admin.store

import android.content.Context
import com.valbetia.admin.ledger.AppState
import org.json.JSONArray

/** Each commission's outstanding debts (amounts). */
object DebtStore {
    private const val NAME = "debt_store"

    /**
     * The context defaults to AppState.appContext, so getDebts and clearDebt need AppState's
     * context set before they are called.
     */
    private fun prefs(ctx: Context = AppState.appContext) = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getDebts(commissionId: String): List<Int> {
        // A missing key reads as "[]", so a commission with no stored debts gives an empty list.
        val array = JSONArray(prefs().getString("debts_$commissionId", "[]"))
        return (0 until array.length()).map { array.getInt(it) }
    }

    fun clearDebt(commissionId: String, index: Int) {
        // index must lie within the stored list, or removeAt throws and nothing is written.
        val debts = getDebts(commissionId).toMutableList().apply { removeAt(index) }
        prefs().edit().putString("debts_$commissionId", JSONArray(debts).toString()).apply()
    }

    fun clearAll(ctx: Context) = prefs(ctx).edit().clear().apply()
}
