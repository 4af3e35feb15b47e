/*
 * Records a winning number for a chosen date and sales time in WinningNumberStore and lists every
 * stored one, using the shared number-list layout with the amount field hidden. The date button
 * both shows and holds the chosen date as an ISO string. The spinner starts on the current sales
 * time from SellerPrefs. Saving reads both the date and the time, writes the number, then reloads
 * the list.
 */
package com.valbetia.admin

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.WinningNumberStore
import java.time.LocalDate

/** Sets the winning number of a date and sales time; the list shows those set. */
class WinningNumberActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_number_list)
        findViewById<TextView>(R.id.tvTitle).text = "ထွက်ဂဏန်း"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.etAmount).visibility = View.GONE
        val btnDate = findViewById<Button>(R.id.btnDate)
        val spinner = findViewById<Spinner>(R.id.spinnerTime)
        val etNumber = findViewById<EditText>(R.id.etNumber)
        val listView = findViewById<ListView>(R.id.listView)

        val salesTimes = SalesTimeStore.getSalesTimes(this)
        val names = salesTimes.associate { it.id to it.name }
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, salesTimes.map { it.name })
        // If the saved current time is not in the list, indexOfFirst gives -1 and the spinner
        // keeps its default first item.
        salesTimes.indexOfFirst { it.id == SellerPrefs.getCurrentSalesTimeId(this) }.takeIf { it >= 0 }?.let { spinner.setSelection(it) }
        btnDate.text = SellerPrefs.getSelectedDate(this)
        btnDate.setOnClickListener {
            // The button text is parsed back here, so it must stay a valid ISO date. It is seeded
            // from SellerPrefs and only ever set to LocalDate strings.
            val d = LocalDate.parse(btnDate.text)
            // DatePickerDialog months run from 0 to 11 and LocalDate months from 1 to 12, hence
            // the -1 and the +1. For example, picking March gives m = 2, which is stored as month
            // 3.
            DatePickerDialog(this, { _, y, m, day -> btnDate.text = LocalDate.of(y, m + 1, day).toString() },
                d.year, d.monthValue - 1, d.dayOfMonth).show()
        }

        fun load() {
            listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                WinningNumberStore.getAll(this).map { (date, time, number) -> "$date ( ${names[time] ?: time} ) = $number" })
        }

        findViewById<Button>(R.id.btnAdd).setOnClickListener {
            val number = etNumber.text.toString().trim()
            // getOrNull gives null when nothing is selected (position -1) or when there are no
            // sales times, and that blocks saving.
            val time = salesTimes.getOrNull(spinner.selectedItemPosition)
            if (!isTwoDigitNumber(number) || time == null) {
                Toast.makeText(this, "ဂဏန်း နှစ်လုံး ထည့်ပါ", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            WinningNumberStore.setWinningNumber(this, btnDate.text.toString(), time.id, number)
            etNumber.setText("")
            load()
        }
        load()
    }
}
