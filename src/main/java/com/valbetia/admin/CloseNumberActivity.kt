/*
 * Manages the closed-number list through CloseNumberStore, using the shared number-list layout
 * with the date, time and amount inputs hidden. The local load function rereads the store,
 * rebuilds the adapter and reattaches the click handler. Adding a number, or confirming a removal,
 * writes to the store and then calls load again. The file also holds a removal confirmation dialog
 * and the two-digit check, which the other list screens reuse.
 */
package com.valbetia.admin

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valbetia.admin.store.CloseNumberStore

/** The closed numbers: add a two-digit number, or tap one to remove it. */
class CloseNumberActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_number_list)
        findViewById<TextView>(R.id.tvTitle).text = "ပိတ်ဂဏန်း"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        listOf(R.id.btnDate, R.id.spinnerTime, R.id.etAmount).forEach { findViewById<View>(it).visibility = View.GONE }
        val etNumber = findViewById<EditText>(R.id.etNumber)
        val listView = findViewById<ListView>(R.id.listView)

        fun load() {
            // The click handler captures this snapshot, so load must run after every change or
            // positions would point at stale entries.
            val numbers = CloseNumberStore.getCloseNumbers(this)
            listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, numbers)
            listView.setOnItemClickListener { _, _, position, _ ->
                confirmRemoval(numbers[position]) {
                    CloseNumberStore.removeCloseNumber(this, numbers[position])
                    load()
                }
            }
        }

        findViewById<Button>(R.id.btnAdd).setOnClickListener {
            val number = etNumber.text.toString().trim()
            // Anything other than exactly two digits, such as "7" or "123", is rejected with a
            // toast.
            if (!isTwoDigitNumber(number)) {
                Toast.makeText(this, "ဂဏန်း နှစ်လုံး ထည့်ပါ", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            CloseNumberStore.addCloseNumber(this, number)
            etNumber.setText("")
            load()
        }
        load()
    }
}

/** Asks before removing a number from a list; OK runs onConfirm. */
internal fun Context.confirmRemoval(number: String, onConfirm: () -> Unit) {
    // Only the positive button runs onConfirm. The negative button and dismissing the dialog do
    // nothing.
    AlertDialog.Builder(this)
        .setMessage("$number ကို ဖျက်မှာ သေချာပါသလား?")
        .setPositiveButton("ဖျက်မည်") { _, _ -> onConfirm() }
        .setNegativeButton("မဖျက်ပါ", null)
        .show()
}

/** A 2D number: exactly two digits, "00" to "99". */
internal fun isTwoDigitNumber(text: String) = text.length == 2 && text.all { it.isDigit() }
