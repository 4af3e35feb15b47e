/*
 * Lists commissions ordered by their submission totals for the selected date and sales time. A
 * companion-object list holds the commissions for the whole process and is filled from
 * CommissionDataStore only when it is empty. Each resume rebuilds the adapter's list from that
 * shared list and saves the shared list back. It also sets the header to the selected date and the
 * current sales time's name.
 */
package com.valbetia.admin

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valbetia.admin.store.CommissionDataStore
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs

class CommissionActivity : AppCompatActivity() {
    
    private lateinit var rvCommissions: RecyclerView
    private lateinit var commissionAdapter: CommissionAdapter
    /**
     * The adapter's backing list. It is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    private val commissionList = mutableListOf<Commission>()
    
    companion object {
        // Shared by every instance of this activity and kept across activity recreation.
        val staticCommissionList = mutableListOf<Commission>()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_commission)
        
        initializeViews()

        // Loads from storage only when the list is empty, so recreating the activity does not
        // append the saved commissions a second time.
        if (staticCommissionList.isEmpty()) {
            staticCommissionList.addAll(CommissionDataStore.load())
        }
        
        setupRecyclerView()
        setupClickListeners()
    }
    
    override fun onResume() {
        super.onResume()
        refreshList()
        commissionAdapter.notifyDataSetChanged()
        val tvDate = findViewById<TextView>(R.id.tvDateTitle)
        val sel = SellerPrefs.getSelectedDate(this)
        // LocalDate.parse expects ISO yyyy-MM-dd text and throws if the stored value has another
        // form.
        val ld = java.time.LocalDate.parse(sel)
        // A day of 5 and a month of 3 give "05.03." followed by the four-digit year.
        val dateStr = String.format("%02d.%02d.%04d", ld.dayOfMonth, ld.monthValue, ld.year)
        
        val salesTimes = SalesTimeStore.getSalesTimes(this)
        val currentSalesTimeId = SellerPrefs.getCurrentSalesTimeId(this)
        val currentSalesTime = salesTimes.find { it.id == currentSalesTimeId }
        // Uses a fixed fallback name when no stored sales time has the current id.
        val salesTimeName = currentSalesTime?.name ?: "မနက်"
        
        tvDate.text = "$dateStr ( $salesTimeName )"
    }
    
    private fun initializeViews() {
        // Back button
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        
        // FAB for adding commission
        findViewById<ImageButton>(R.id.fabAdd).setOnClickListener {
            startActivity(Intent(this, AddCommissionActivity::class.java))
        }
        
        rvCommissions = findViewById(R.id.rvCommissions)
    }
    
    private fun setupRecyclerView() {
        // Receives the same mutable list instance, so refreshList's in-place edits appear after
        // notifyDataSetChanged.
        commissionAdapter = CommissionAdapter(commissionList)
        commissionAdapter.setHasStableIds(true)
        rvCommissions.layoutManager = LinearLayoutManager(this)
        rvCommissions.adapter = commissionAdapter
    }
    
    private fun setupClickListeners() {
    }
    

    
    private fun refreshList() {
        commissionList.clear()

        val sel = SellerPrefs.getSelectedDate(this)
        val currentSalesTimeId = SellerPrefs.getCurrentSalesTimeId(this)
        // Order commissions by their submission total for the selected date and sales time
        val sorted = staticCommissionList
            .map { c ->
                val total = CommissionStore.getSubmissions(c.commissionId)
                    .filter { s -> s.date == sel && s.timeOfDay == currentSalesTimeId }
                    .sumOf { it.total }
                // Each commission is paired with the sum of its submissions matching both the date
                // and the sales time; with no matches the sum is 0.
                c to total
            }
            .sortedByDescending { it.second }
            .map { it.first }

        commissionList.addAll(sorted)
        // distinctBy keeps the first occurrence of each id, which is the one sorted higher.
        val deduped = commissionList.distinctBy { it.commissionId }
        commissionList.clear()
        commissionList.addAll(deduped)
        commissionAdapter.notifyDataSetChanged()

        // Persist the updated list
        CommissionDataStore.save(staticCommissionList)
    }
    
    /**
     * Appends two fixed commissions to the shared list; they reach storage only when refreshList
     * next saves it.
     */
    private fun loadSampleData() {
        // Add some sample commission data
        staticCommissionList.add(
            Commission(
                commissionId = "1",
                name = "Koko",
                code = "",
                percentage = "10",
                initialAmount = "10000",
                sortOrder = 500000L
            )
        )
        
        staticCommissionList.add(
            Commission(
                commissionId = "2",
                name = "Mg Mg",
                code = "",
                percentage = "15",
                initialAmount = "20000",
                sortOrder = 0L
            )
        )
    }
}
