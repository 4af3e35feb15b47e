/*
 * Lists the saved sales times from SalesTimeStore in a RecyclerView and lets each row be edited or
 * deleted through dialogs. The floating button opens AddSalesTimeActivity to add one. A row tap
 * opens a two-option menu: editing passes the item to AddSalesTimeActivity as an extra, while
 * deleting asks for confirmation, removes the item by id and reloads. The list is rebuilt from the
 * store on every resume, so changes made in the add or edit screen show up when the user returns.
 */
package com.valbetia.admin

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.valbetia.admin.store.SalesTimeStore

class SalesTimeActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SalesTimeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_time)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            startActivity(Intent(this, AddSalesTimeActivity::class.java))
        }

        loadData()
    }

    override fun onResume() {
        super.onResume()
        // onCreate has already loaded once, so on first start the list loads twice. Reloading here
        // picks up items added or changed in AddSalesTimeActivity.
        loadData()
    }

    private fun loadData() {
        val list = SalesTimeStore.getSalesTimes(this)
        // Each load builds a fresh adapter instead of updating the old one, so the rows come from
        // the store's current list.
        adapter = SalesTimeAdapter(list) { time ->
            showEditDeleteDialog(time)
        }
        recyclerView.adapter = adapter
    }

    private fun showEditDeleteDialog(salesTime: SalesTime) {
        val options = arrayOf<CharSequence>("ပြင်မည်", "ဖျက်မည်")
        AlertDialog.Builder(this)
            .setTitle(salesTime.name)
            .setItems(options) { dialog, which ->
                when (which) {
                    // The indices follow the order of the options array: 0 opens the editor and 1
                    // starts deletion.
                    0 -> editSalesTime(salesTime)
                    1 -> deleteSalesTime(salesTime)
                }
                dialog.dismiss()
            }
            .setNegativeButton("ပယ်ဖျက်", null)
            .show()
    }

    private fun editSalesTime(salesTime: SalesTime) {
        val intent = Intent(this, AddSalesTimeActivity::class.java)
        // The fab opens AddSalesTimeActivity with no extra; here the tapped item is passed along
        // under the SALES_TIME key.
        intent.putExtra("SALES_TIME", salesTime)
        startActivity(intent)
    }

    private fun deleteSalesTime(salesTime: SalesTime) {
        AlertDialog.Builder(this)
            .setTitle("အတည်ပြုချက်")
            .setMessage("${salesTime.name} ကို ဖျက်မှာ သေချာပါသလား?")
            .setPositiveButton("ဖျက်မည်") { _, _ ->
                SalesTimeStore.deleteSalesTime(this, salesTime.id)
                // Reloading after the delete rebuilds the adapter, so the removed row disappears
                // at once.
                loadData()
                Toast.makeText(this, "ဖျက်ပြီးပါပြီ", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton("မဖျက်ပါ", null)
            .show()
    }
}
