/*
 * Lists one commission's submissions, read from CommissionStore using the commissionId extra, with
 * each row showing the date, sales-time name and total. The adapter is rebuilt in onResume, so
 * coming back from the detail screen shows current data. Tapping a row opens VoucherDetailActivity
 * with the commission id and the row's position as submissionIndex.
 */
package com.valbetia.admin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valbetia.admin.databinding.ActivityVoucherListBinding
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore

/** A commission's submissions: date, sales-time name and total; a row opens its voucher. */
class VoucherListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVoucherListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVoucherListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.rvVouchers.layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        super.onResume()
        // Without a commissionId no adapter is set and the list stays empty, but the activity
        // stays open.
        val commissionId = intent.getStringExtra("commissionId") ?: return
        val submissions = CommissionStore.getSubmissions(commissionId)
        val timeNames = SalesTimeStore.getSalesTimes(this).associate { it.id to it.name }
        binding.rvVouchers.adapter = object : RecyclerView.Adapter<VH>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                VH(LayoutInflater.from(parent.context).inflate(R.layout.item_voucher, parent, false))

            override fun getItemCount() = submissions.size

            override fun onBindViewHolder(holder: VH, position: Int) {
                val s = submissions[position]
                holder.date.text = s.date
                // An unknown time id, such as one whose sales time was deleted, shows as the raw
                // id.
                holder.time.text = timeNames[s.timeOfDay] ?: s.timeOfDay
                holder.total.text = s.total.toString()
                holder.itemView.setOnClickListener {
                    // submissionIndex is the row's position in this list, so the detail screen
                    // must read the same submissions in the same order for the index to match.
                    startActivity(Intent(this@VoucherListActivity, VoucherDetailActivity::class.java)
                        .putExtra("commissionId", commissionId)
                        .putExtra("submissionIndex", position))
                }
            }
        }
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val date: TextView = v.findViewById(R.id.tvDate)
        val time: TextView = v.findViewById(R.id.tvTime)
        val total: TextView = v.findViewById(R.id.tvTotal)
    }
}
