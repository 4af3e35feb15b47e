/*
 * Stores each commission's vouchers as a JSON array under "submissions_" plus the commission id,
 * in SharedPreferences reached through AppState.appContext by default. Every change reads the
 * whole array, builds a new list and writes it back through save. The index parameters therefore
 * refer to positions in getSubmissions order, oldest first. getAllEntriesForDateAndTime reads
 * every key with that prefix to gather all commissions' rows for one date and sales time.
 */
package com.valbetia.admin.store

import android.content.Context
import com.valbetia.admin.ledger.AppState
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Each commission's submissions (vouchers) of (number, amount) rows, oldest first. */
object CommissionStore {
    private const val NAME = "commission_store"
    private const val PREFIX = "submissions_"

    /**
     * The total is stored with the items. addSubmission keeps the caller's value, while the update
     * and delete methods recompute it from the items.
     */
    data class Submission(
        val items: List<Pair<String, Int>>,
        val total: Int,
        val date: String,
        val timeOfDay: String,
        val timestamp: String
    )

    /**
     * Defaults to AppState.appContext; the methods that take a ctx pass their own.
     */
    private fun prefs(ctx: Context = AppState.appContext) =
        ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    private fun read(array: JSONArray) = (0 until array.length()).map {
        val o = array.getJSONObject(it)
        Submission(rowsFromJson(o.getJSONArray("items")), o.getInt("total"), o.getString("date"),
            o.getString("timeOfDay"), o.getString("timestamp"))
    }

    fun getSubmissions(commissionId: String): List<Submission> =
        read(JSONArray(prefs().getString(PREFIX + commissionId, "[]")))

    private fun save(commissionId: String, list: List<Submission>) {
        val array = JSONArray()
        list.forEach {
            array.put(JSONObject().put("items", rowsToJson(it.items)).put("total", it.total)
                .put("date", it.date).put("timeOfDay", it.timeOfDay).put("timestamp", it.timestamp))
        }
        prefs().edit().putString(PREFIX + commissionId, array.toString()).apply()
    }

    fun addSubmission(commissionId: String, items: List<Pair<String, Int>>, total: Int, date: String, timeOfDay: String) {
        // The timestamp holds only the local time of day, formatted in Locale.US; the date comes
        // from the caller.
        val time = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())
        save(commissionId, getSubmissions(commissionId) + Submission(items, total, date, timeOfDay, time))
    }

    /** Replaces the first row with oldNumber in the submission at index; the total follows. */
    fun updateSubmissionItem(commissionId: String, index: Int, oldNumber: String, newNumber: String, newAmount: Int) {
        val list = getSubmissions(commissionId).toMutableList()
        // An index outside the list throws IndexOutOfBoundsException before anything is written.
        val sub = list[index]
        val items = sub.items.toMutableList()
        val row = items.indexOfFirst { it.first == oldNumber }
        // If no row has oldNumber, require throws IllegalArgumentException and nothing is saved.
        require(row >= 0) { "No row $oldNumber" }
        items[row] = newNumber to newAmount
        // Example: rows 27=100 and 72=50, with 27 changed to 200, give a total of 250. Only the
        // first row with that number changes.
        list[index] = sub.copy(items = items, total = items.sumOf { it.second })
        save(commissionId, list)
    }

    /** Removes the first row with this number; a submission left with no rows is removed. */
    fun deleteSubmissionItem(commissionId: String, index: Int, number: String) {
        val list = getSubmissions(commissionId).toMutableList()
        val sub = list[index]
        val items = sub.items.toMutableList()
        val row = items.indexOfFirst { it.first == number }
        require(row >= 0) { "No row $number" }
        items.removeAt(row)
        // Removing the last row removes the whole submission, so the indexes of later submissions
        // drop by one.
        if (items.isEmpty()) list.removeAt(index)
        else list[index] = sub.copy(items = items, total = items.sumOf { it.second })
        save(commissionId, list)
    }

    /**
     * Removes only this commission's array and leaves the other keys alone.
     */
    fun deleteAllForCommission(commissionId: String) = prefs().edit().remove(PREFIX + commissionId).apply()

    /** Every commission's rows for this date and sales time. */
    fun getAllEntriesForDateAndTime(ctx: Context, date: String, timeId: String): List<Pair<String, Int>> =
        prefs(ctx).all.filterKeys { it.startsWith(PREFIX) }.values
            .flatMap { read(JSONArray(it as String)) }
            .filter { it.date == date && it.timeOfDay == timeId }
            .flatMap { it.items }

    /**
     * Clears every commission's submissions at once.
     */
    fun clearAll(ctx: Context) = prefs(ctx).edit().clear().apply()
}
