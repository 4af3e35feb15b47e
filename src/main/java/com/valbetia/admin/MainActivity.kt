/*
 * Acts as the dashboard. On create it runs a security check and a license check, and either one
 * can end the activity before any layout is set. After both pass it sets the shared AppState and
 * fills the shared commission list from CommissionDataStore when that list is empty. The buttons
 * and the menu icon each open another activity. updateDashboardData runs on create and on every
 * resume. It sums today's submission totals across all commissions in the shared list, applies the
 * seller's commission rate as a percentage, and shows sales, commission and the net amount.
 */
package com.valbetia.admin

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valbetia.admin.ledger.AppState
import com.valbetia.admin.license.LicenseManager
import com.valbetia.admin.security.SecurityChecker
import com.valbetia.admin.store.CommissionDataStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SellerPrefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainActivity : AppCompatActivity() {

    private lateinit var tvDate: TextView
    private lateinit var tvTotalSales: TextView
    private lateinit var tvCommission: TextView
    private lateinit var tvTotal: TextView
    private lateinit var ivMenu: ImageView
    private lateinit var btnSales: Button
    private lateinit var btnUsers: Button
    private lateinit var btnInventory: Button
    private lateinit var btnFinance: Button
    private lateinit var btnReports: Button
    private lateinit var btnSettings: Button

    companion object {
        /**
         * Assigned in onCreate only after both checks pass, so reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appState: AppState
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Security check
        val (securityPassed, securityMessage) = SecurityChecker.performSecurityCheck(this)
        // The dialog cannot be cancelled, and its only button finishes the activity; returning
        // here leaves every view unset.
        if (!securityPassed) {
            AlertDialog.Builder(this)
                .setTitle("🔐 လုံခြုံရေး သတိပေးချက်")
                .setMessage(securityMessage)
                .setCancelable(false)
                .setPositiveButton("OK") { _, _ ->
                    finish()
                }
                .show()
            return
        }
        
        // Check license first
        if (!LicenseManager.isActivated(this)) {
            // An unactivated install is sent to activation, and finish removes this screen so Back
            // does not return to it.
            startActivity(Intent(this, LicenseActivationActivity::class.java))
            finish()
            return
        }
        
        setContentView(R.layout.activity_main)

        // Initialize AppState with context
        AppState.setAppContext(applicationContext)
        appState = AppState()
        // Reports and settings read the shared commission list, so it is loaded here too.
        if (CommissionActivity.staticCommissionList.isEmpty()) {
            CommissionActivity.staticCommissionList.addAll(CommissionDataStore.load())
        }

        // Initialize views
        initializeViews()

        // Setup button click listeners
        setupClickListeners()

        // Update dashboard data
        updateDashboardData()
    }

    override fun onResume() {
        super.onResume()
        // Views are not set up when the security check failed
        if (!::tvDate.isInitialized) {
            return
        }
        // Refresh data when returning to main activity
        updateDashboardData()
    }

    private fun initializeViews() {
        tvDate = findViewById(R.id.tvDate)
        tvTotalSales = findViewById(R.id.tvTotalSales)
        tvCommission = findViewById(R.id.tvCommission)
        tvTotal = findViewById(R.id.tvTotal)
        // The menu icon uses the ivSettings view and opens SellerSettingsActivity. btnSettings only
        // shows a toast.
        ivMenu = findViewById(R.id.ivSettings)

        btnSales = findViewById(R.id.btnSales)
        btnUsers = findViewById(R.id.btnUsers)
        btnInventory = findViewById(R.id.btnInventory)
        btnFinance = findViewById(R.id.btnFinance)
        btnReports = findViewById(R.id.btnReports)
        btnSettings = findViewById(R.id.btnSettings)
    }

    private fun setupClickListeners() {
        ivMenu.setOnClickListener {
            startActivity(Intent(this, SellerSettingsActivity::class.java))
        }

        btnSales.setOnClickListener {
            // Go to Commission
            startActivity(Intent(this, CommissionActivity::class.java))
        }

        btnUsers.setOnClickListener {
            // Go to Ledger
            startActivity(Intent(this, LedgerActivity::class.java))
        }

        btnInventory.setOnClickListener {
            startActivity(Intent(this, BreakActivity::class.java))
        }

        btnFinance.setOnClickListener {
            startActivity(Intent(this, AccountActivity::class.java))
        }

        btnReports.setOnClickListener {
            startActivity(Intent(this, ReportActivity::class.java))
        }

        btnSettings.setOnClickListener {
            showToast("အကြွေးစာရင်း - Settings & Configuration")
        }
    }

    private fun updateDashboardData() {
        // Get current date
        val currentDate = getCurrentDate()
        tvDate.text = "$currentDate ( ဒီနေ့ )"

        // Today's sales: the stakes of every submission dated today, whatever its sales time
        val today = java.time.LocalDate.now().toString()
        val totalSales = CommissionActivity.staticCommissionList
            .flatMap { CommissionStore.getSubmissions(it.commissionId) }
            .filter { it.date == today }
            .sumOf { it.total }
        // If the stored rate has a fractional part, toInt drops it; for example, 7.5 becomes 7.
        val commissionRate = SellerPrefs.getCommissionRate(this).toInt()
        // Integer math multiplies before dividing so the percentage is not lost, and the remainder
        // is dropped; for example, 12,345 in sales at 10% gives 1,234 commission and a total of
        // 11,111.
        val commission = (totalSales * commissionRate) / 100
        val total = totalSales - commission

        // Update UI
        tvTotalSales.text = formatCurrency(totalSales)
        tvCommission.text = "${formatCurrency(commission)} ( ${commissionRate}% )"
        tvTotal.text = formatCurrency(total)
    }

    private fun getCurrentDate(): String {
        // Uses the device locale with the day.month.year pattern, so the digits follow that
        // locale.
        val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        return sdf.format(Date())
    }

    private fun formatCurrency(amount: Int): String {
        // The comma flag groups thousands with the default locale's separator; for example,
        // 1234567 becomes "1,234,567" in English locales.
        return String.format("%,d", amount)
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
