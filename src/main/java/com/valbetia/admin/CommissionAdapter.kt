/*
 * Binds a list of Commission records to rows showing the name and percentage. Tapping a row starts
 * the keypad and long-pressing starts the voucher list, each receiving the row's commissionId as
 * an extra.
 */
package com.valbetia.admin

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of name and percentage. A click opens the keypad for that commission; a long click its
 * voucher list.
 */
class CommissionAdapter(private val list: List<Commission>) : RecyclerView.Adapter<CommissionAdapter.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.tvName)
        val percentage: TextView = v.findViewById(R.id.tvPercentage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_commission, parent, false))

    override fun getItemCount() = list.size

    /**
     * Item ids are the hash of commissionId. RecyclerView uses them only when stable ids are
     * enabled on the adapter.
     */
    override fun getItemId(position: Int) = list[position].commissionId.hashCode().toLong()

    override fun onBindViewHolder(holder: VH, position: Int) {
        val commission = list[position]
        holder.name.text = commission.name
        // The stored string is shown with a percent sign appended and is never parsed.
        holder.percentage.text = "${commission.percentage}%"
        val ctx = holder.itemView.context
        holder.itemView.setOnClickListener {
            ctx.startActivity(Intent(ctx, KeypadActivity::class.java).putExtra("commissionId", commission.commissionId))
        }
        // Returning true consumes the long press, so the ordinary click does not also fire.
        holder.itemView.setOnLongClickListener {
            ctx.startActivity(Intent(ctx, VoucherListActivity::class.java).putExtra("commissionId", commission.commissionId))
            true
        }
    }
}
