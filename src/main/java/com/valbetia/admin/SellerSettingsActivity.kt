/*
 * Shows the license status and seller options, and offers two reset paths that wipe stored data.
 * On open it reads LicenseManager for the license text, binds the reverse switch to SellerPrefs,
 * and wires buttons that open the close-number, winning-number, top-close-number and sales-time
 * screens. The reset menu's first choice clears entry records, debts, brokers, winning numbers,
 * break calculations and close numbers but keeps the commissions. Its second choice clears every
 * store, resets seller prefs and restarts the process. Both paths depend on the shared in-memory
 * CommissionActivity.staticCommissionList: the first walks it and the second empties it.
 */
package com.valbetia.admin

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.valbetia.admin.license.LicenseManager
import com.valbetia.admin.store.BreakCalcStore
import com.valbetia.admin.store.BrokerStore
import com.valbetia.admin.store.CloseNumberStore
import com.valbetia.admin.store.CommissionDataStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.DebtStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.store.TopCloseNumberStore
import com.valbetia.admin.store.WinningNumberStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SellerSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seller_settings)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        val tvLicenseInfo = findViewById<TextView>(R.id.tvLicenseInfo)
        val licenseInfo = LicenseManager.getLicenseInfo(this)

        if (licenseInfo != null) {
            val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            val activationDate = dateFormat.format(Date(licenseInfo.activationDate))

            // Get remaining days
            val remainingDays = LicenseManager.getRemainingDays(this)
            // A negative remaining-days value means a lifetime license. For example, 0 shows the
            // expired text, 5 and 7 take the warning branch, and 30 takes the check-mark branch.
            val expiryInfo = when {
                remainingDays < 0 -> "♾️ Lifetime License"
                remainingDays == 0 -> "⚠️ သက်တမ်းကုန်ဆုံးပါပြီ"
                remainingDays <= 7 -> "⚠️ $remainingDays ရက် ကျန်ပါသေးတယ်"
                else -> "✅ $remainingDays ရက် ကျန်ပါသေးတယ်"
            }

            val info = buildString {
                appendLine("License: ${licenseInfo.licenseKey}")
                // Only the first 8 characters of the device id are shown; a shorter id appears
                // whole, still followed by the ellipsis.
                appendLine("Device: ${licenseInfo.deviceId.take(8)}...")
                appendLine("Activated: $activationDate")
                append(expiryInfo)
            }
            tvLicenseInfo.text = info
        } else {
            tvLicenseInfo.text = "License: Not Activated"
        }

        // Reverse toggle
        val switchReverse = findViewById<Switch>(R.id.switchReverse)
        val tvReverseStatus = findViewById<TextView>(R.id.tvReverseStatus)

        val isReverseOn = SellerPrefs.isReverseEnabled(this)
        // The checked state is set before the listener is attached below, so restoring the saved
        // value does not write it back to SellerPrefs.
        switchReverse.isChecked = isReverseOn

        // This local helper is shared by the initial render and the switch listener, so the label
        // and colour always match the stored flag: green when enabled, black otherwise.
        fun updateStatus(enabled: Boolean) {
            tvReverseStatus.text = if (enabled) "တစ်ဝက် ( R )" else "အပြည့် ( R )"
            tvReverseStatus.setTextColor(
                resources.getColor(
                    if (enabled) R.color.text_green else R.color.text_black, null
                )
            )
        }
        updateStatus(isReverseOn)

        switchReverse.setOnCheckedChangeListener { _, isChecked ->
            SellerPrefs.setReverseEnabled(this, isChecked)
            updateStatus(isChecked)
        }

        // Close Number button
        val btnCloseNumber = findViewById<Button>(R.id.btnCloseNumber)
        val btnWinningNumbers = findViewById<Button>(R.id.btnWinningNumbers)

        btnCloseNumber.setOnClickListener {
            startActivity(Intent(this, CloseNumberActivity::class.java))
        }

        btnWinningNumbers.setOnClickListener {
            startActivity(Intent(this, WinningNumberActivity::class.java))
        }

        // Top Close Number button
        val btnTopCloseNumber = findViewById<Button>(R.id.btnTopCloseNumber)
        btnTopCloseNumber.setOnClickListener {
            startActivity(Intent(this, TopCloseNumberActivity::class.java))
        }

        // Sales Time button
        val btnSalesTime = findViewById<Button>(R.id.btnSalesTime)
        btnSalesTime.setOnClickListener {
            startActivity(Intent(this, SalesTimeActivity::class.java))
        }

        // Reset button with two options
        val btnReset = findViewById<Button>(R.id.btnReset)
        btnReset.setOnClickListener {
            showResetDialog()
        }
    }

    private fun showResetDialog() {
        // Index 0 of this array drives the records-only path and index 1 the full reset, matching
        // the when branches below.
        val options = arrayOf<CharSequence>("စာရင်းသီးသန့် ဖျက်မယ်", "အသစ်တိုင်း ပြန်စမယ်")
        AlertDialog.Builder(this)
            .setTitle("RESET")
            .setItems(options) { dialog, which ->
                when (which) {
                    0 -> {
                        // Option 1: Delete only entry records
                        AlertDialog.Builder(this)
                            .setTitle("အတည်ပြုချက်")
                            .setMessage("စာရင်းအားလုံး ဖျက်မှာ သေချာပါသလား?")
                            .setPositiveButton("ဖျက်မယ်") { _, _ ->
                                deleteRecordsOnly()
                            }
                            .setNegativeButton("မဖျက်ပါ", null)
                            .show()
                    }
                    1 -> {
                        // Option 2: Complete reset - delete everything and restart app
                        AlertDialog.Builder(this)
                            .setTitle("အတည်ပြုချက်")
                            .setMessage("အားလုံး ဖျက်ပြီး အသစ်တိုင်း ပြန်စမှာ သေချာပါသလား?")
                            .setPositiveButton("ပြန်စမယ်") { _, _ ->
                                resetEverything()
                            }
                            .setNegativeButton("မလုပ်ပါ", null)
                            .show()
                    }
                }
                // The menu is dismissed right after the confirmation is shown, and the
                // confirmation stays up as its own dialog.
                dialog.dismiss()
            }
            .setNegativeButton("ပယ်ဖျက်", null)
            .show()
    }

    /**
     * Delete entry records, debts, brokers, winning numbers, break calculations
     * and close numbers. The commission list itself is kept.
     */
    private fun deleteRecordsOnly() {
        // An exception from any store stops the remaining clears, shows its message in a toast and
        // keeps the screen open, because finish() is reached only on success.
        try {
            // Delete stored entries of every commission
            for (commission in CommissionActivity.staticCommissionList) {
                CommissionStore.deleteAllForCommission(commission.commissionId)
            }

            // Clear the debts of every commission, last index first
            for (commission in CommissionActivity.staticCommissionList) {
                val debts = DebtStore.getDebts(commission.commissionId)
                // The indices come from a single getDebts read. Going from the highest index down
                // keeps each one pointing at the entry it pointed to when read, if clearDebt
                // removes by position. With three debts the calls run 2, 1, 0.
                for (i in debts.indices.reversed()) {
                    DebtStore.clearDebt(commission.commissionId, i)
                }
            }

            // Clear all brokers
            BrokerStore.clearAll()

            // Clear winning numbers and break calc
            WinningNumberStore.clearAll(this)
            BreakCalcStore.clearAll(this)

            // Clear close numbers
            val prefs = getSharedPreferences("close_numbers_store", MODE_PRIVATE)
            prefs.edit().clear().apply()

            Toast.makeText(this, "စာရင်းအားလုံး ဖျက်ပြီးပါပြီ", Toast.LENGTH_SHORT).show()
            // Closing the screen returns the user to the previous one once the records are gone.
            finish()
        } catch (e: Exception) {
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Reset everything and restart app (just like first launch)
     */
    private fun resetEverything() {
        try {
            // Clear in-memory static lists
            CommissionActivity.staticCommissionList.clear()

            // Clear all stores
            BrokerStore.clearAll()
            CommissionStore.clearAll(this)
            DebtStore.clearAll(this)
            SalesTimeStore.clearAll(this)
            WinningNumberStore.clearAll(this)
            CloseNumberStore.clearAll(this)
            TopCloseNumberStore.clearAll(this)
            BreakCalcStore.clearAll(this)
            // Saving an empty list overwrites the stored commission data, matching the cleared
            // static list.
            CommissionDataStore.save(emptyList())

            // Clear contacts
            val contactsPrefs = getSharedPreferences("contacts_store", MODE_PRIVATE)
            // commit() is used here and below instead of apply(), so each file is written before
            // Runtime.exit ends the process.
            contactsPrefs.edit().clear().commit()

            // Clear sales time store
            getSharedPreferences("sales_time_store", MODE_PRIVATE).edit().clear().commit()

            // Clear close numbers store
            getSharedPreferences("close_numbers_store", MODE_PRIVATE).edit().clear().commit()

            // Clear top close numbers store
            getSharedPreferences("top_close_numbers_store", MODE_PRIVATE).edit().clear().commit()

            // Reset seller preferences to their defaults
            SellerPrefs.setReverseEnabled(this, false)
            // The break amounts go back to 50000 and 30000, which this reset treats as defaults
            // alongside reverse being off.
            SellerPrefs.setBreakAmount1(this, 50000)
            SellerPrefs.setBreakAmount2(this, 30000)

            // Remove saved session keys from the seller settings prefs
            val settingsPrefs = getSharedPreferences("seller_settings_prefs", MODE_PRIVATE)
            settingsPrefs.edit().apply {
                remove("current_sales_time_id")
                remove("selected_date")
                remove("morning_result_map")
                remove("evening_result_map")
                commit() // commit() writes synchronously before the restart below
            }

            Toast.makeText(this, "အားလုံး ဖျက်ပြီးပါပြီ။ App ကိုပြန်လည်စတင်နေပါသည်...", Toast.LENGTH_LONG).show()

            // Restart app
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            // If the package has no launch intent, the !! throws and the catch shows the error
            // toast instead of restarting.
            val componentName = intent!!.component
            // makeRestartActivityTask builds an intent that clears the task and starts the
            // launcher activity as its new root.
            val mainIntent = Intent.makeRestartActivityTask(componentName)
            startActivity(mainIntent)
            // Exiting the process right after startActivity drops all in-memory state, so the
            // relaunched activity starts as it would on first launch.
            Runtime.getRuntime().exit(0)
        } catch (e: Exception) {
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPause() {
        super.onPause()
    }
}
