/*
 * Shows a form for a new commission agent and assigns it the next numeric id from the in-memory
 * list on CommissionActivity. On save it appends the entry to that list and persists the whole
 * list through CommissionDataStore before closing.
 */
package com.valbetia.admin

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valbetia.admin.databinding.ActivityAddCommissionBinding
import com.valbetia.admin.store.CommissionDataStore

/** Adds a commission agent: name and percentage, under the next free id. */
class AddCommissionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityAddCommissionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val list = CommissionActivity.staticCommissionList
        // The new id is one above the largest numeric id, and ids that are not integers are
        // ignored. For example, ids 1, 4 and x give 5, and an empty list gives 1.
        val newId = ((list.mapNotNull { it.commissionId.toIntOrNull() }.maxOrNull() ?: 0) + 1).toString()
        binding.tvId.text = "ID : $newId"

        binding.ivBack.setOnClickListener { finish() }
        binding.btnCancel.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener {
            val name = binding.etName.text.toString().trim()
            if (name.isEmpty()) {
                Toast.makeText(this, "အမည် ထည့်ပါ", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A blank percentage is stored as "0". Any other text is kept as typed, without
            // parsing.
            val percentage = binding.etCommission.text.toString().trim().ifEmpty { "0" }
            list.add(Commission(newId, name, "", percentage, "0", 0L))
            CommissionDataStore.save(list)
            finish()
        }
    }
}
