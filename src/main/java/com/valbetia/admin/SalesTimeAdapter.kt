/*
 * Binds SalesTime records to rows showing the name, the multiplier prefixed with x, and the
 * commission followed by a percent sign. What a tap does is decided by the onClick the caller
 * passes in.
 */
package com.valbetia.admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Rows of name, multiplier and commission; a click hands the sales time to onClick. */
class SalesTimeAdapter(
    private val list: List<SalesTime>,
    private val onClick: (SalesTime) -> Unit
) : RecyclerView.Adapter<SalesTimeAdapter.VH>() {

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.tvName)
        val multiplier: TextView = v.findViewById(R.id.tvMultiplier)
        val commission: TextView = v.findViewById(R.id.tvCommission)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_sales_time, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val time = list[position]
        holder.name.text = time.name
        holder.multiplier.text = "x${time.multiplier}"
        holder.commission.text = "${time.commission}%"
        // The listener is set on every bind, so a recycled row always reports the record it
        // currently shows.
        holder.itemView.setOnClickListener { onClick(time) }
    }
}
