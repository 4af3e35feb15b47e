/*
 * Uses one form for both creating and editing a sales time. When the launching intent carries a
 * SalesTime under "SALES_TIME", the fields are prefilled and saving updates that record under its
 * id. Otherwise saving adds a new record with a fresh id. In both cases the activity closes only
 * after a save that passes validation.
 */
package com.valbetia.admin

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valbetia.admin.store.SalesTimeStore
import java.util.UUID

/** Adds a sales time, or edits the one passed as "SALES_TIME". */
class AddSalesTimeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_sales_time)

        // The safe cast turns a missing or wrongly typed extra into null, which means add mode.
        @Suppress("DEPRECATION")
        val editing = intent.getSerializableExtra("SALES_TIME") as? SalesTime
        val etName = findViewById<EditText>(R.id.etName)
        val etMultiplier = findViewById<EditText>(R.id.etMultiplier)
        val etCommission = findViewById<EditText>(R.id.etCommission)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        if (editing != null) {
            findViewById<TextView>(R.id.tvTitle).text = "ပြင်ဆင်ရန်"
            etName.setText(editing.name)
            etMultiplier.setText(editing.multiplier.toString())
            etCommission.setText(editing.commission.toString())
        }

        findViewById<Button>(R.id.btnSave).setOnClickListener {
            val name = etName.text.toString().trim()
            // Multiplier and commission must parse as Int. Text such as "1.5" or a blank field
            // gives null, which blocks saving.
            val multiplier = etMultiplier.text.toString().trim().toIntOrNull()
            val commission = etCommission.text.toString().trim().toIntOrNull()
            if (name.isEmpty() || multiplier == null || commission == null) {
                Toast.makeText(this, "အချက်အလက် မပြည့်စုံပါ", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (editing != null) {
                SalesTimeStore.updateSalesTime(this, SalesTime(editing.id, name, multiplier, commission))
            } else {
                // A new id is a random UUID with its dashes removed, which leaves 32 hex
                // characters.
                SalesTimeStore.addSalesTime(this, SalesTime(UUID.randomUUID().toString().replace("-", ""), name, multiplier, commission))
            }
            finish()
        }
    }
}
