/*
 * Lists what was submitted to one broker, in reverse of stored order, reusing the number-list
 * layout with its input row hidden. Each list item is a multi-line string built from a
 * submission's date, sales-time name, number=amount rows and total.
 */
package com.valbetia.admin

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valbetia.admin.store.BrokerStore
import com.valbetia.admin.store.SalesTimeStore

/** What was passed on to the broker named by "brokerName": date, sales time, rows and total. */
class BrokerRecordsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_number_list)
        val broker = intent.getStringExtra("brokerName") ?: ""
        findViewById<TextView>(R.id.tvTitle).text = "မှတ်တမ်း : $broker"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<View>(R.id.llInputs).visibility = View.GONE
        // Maps sales-time ids to names. A submission whose time id is no longer known shows the
        // raw id.
        val names = SalesTimeStore.getSalesTimes(this).associate { it.id to it.name }
        val records = BrokerStore.getSubmissions(broker).reversed().map { s ->
            "${s.date} ( ${names[s.time] ?: s.time} )\n" +
                s.rows.joinToString("\n") { "${it.first}=${it.second}" } +
                "\nစုစုပေါင်း ${s.total}"
        }
        findViewById<ListView>(R.id.listView).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, records)
    }
}
