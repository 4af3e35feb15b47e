/*
 * Manages per-number caps through TopCloseNumberStore on the shared number-list layout. The date
 * and time inputs are hidden, and the amount field is used for the cap. load rereads the caps,
 * shows each as "number = cap" and reattaches the click handler. Adding a cap, or confirming a
 * removal, writes to the store and calls load again.
 */
package com.valbetia.admin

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
import com.valbetia.admin.store.TopCloseNumberStore

/** The capped numbers: add a two-digit number with its cap, or tap one to remove it. */
class TopCloseNumberActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_number_list)
        findViewById<TextView>(R.id.tvTitle).text = "ကန့်သတ်ဂဏန်း"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        listOf(R.id.btnDate, R.id.spinnerTime).forEach { findViewById<View>(it).visibility = View.GONE }
        val etNumber = findViewById<EditText>(R.id.etNumber)
        val etAmount = findViewById<EditText>(R.id.etAmount)
        val listView = findViewById<ListView>(R.id.listView)

        fun load() {
            // The caps are copied into a list so that list positions index the captured snapshot.
            // load must therefore rerun after every change.
            val caps = TopCloseNumberStore.getCaps(this).toList()
            listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, caps.map { "${it.first} = ${it.second}" })
            listView.setOnItemClickListener { _, _, position, _ ->
                confirmRemoval(caps[position].first) {
                    TopCloseNumberStore.removeCap(this, caps[position].first)
                    load()
                }
            }
        }

        findViewById<Button>(R.id.btnAdd).setOnClickListener {
            val number = etNumber.text.toString().trim()
            val cap = etAmount.text.toString().trim().toIntOrNull()
            // Rejects a number that is not exactly two digits, and a cap that is missing, not an
            // integer, zero or negative.
            if (!isTwoDigitNumber(number) || cap == null || cap <= 0) {
                Toast.makeText(this, "ဂဏန်း နှစ်လုံးနှင့် ပမာဏ ထည့်ပါ", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            TopCloseNumberStore.setCap(this, number, cap)
            etNumber.setText("")
            etAmount.setText("")
            load()
        }
        load()
    }
}
