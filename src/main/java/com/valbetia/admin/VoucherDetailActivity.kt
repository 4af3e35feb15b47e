/*
 * Shows one voucher (a single submission of a commission) and lets the user change it. onCreate
 * reads the commissionId and submissionIndex extras, loads that submission from CommissionStore
 * and works out the total, the commission amount and the net amount. It fills the header and lists
 * the rows sorted by amount. Long-pressing a row edits or deletes it in the store, then re-reads
 * the submission at the same index to rebuild the list and total, or closes the activity when none
 * remains. The copy icon copies the current rows as text on click; on long click it saves an
 * off-screen rendered JPEG or prints the on-screen card.
 */
package com.valbetia.admin

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.print.PrintHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.NumberFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class VoucherDetailActivity : AppCompatActivity() {

    /**
     * Kept as a field so the edit and delete handlers, which run inside this adapter's own bind
     * code, can call notifyDataSetChanged on it.
     */
    private lateinit var adapter: RecyclerView.Adapter<VH>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher_detail)

        // A missing commissionId or index returns before anything is bound, so the layout stays
        // empty and no listeners are set.
        val commissionId = intent.getStringExtra("commissionId") ?: return
        val submissionIndex = intent.getIntExtra("submissionIndex", -1)
        if (submissionIndex < 0) return

        val submissions = CommissionStore.getSubmissions(commissionId)
        val submission = submissions.getOrNull(submissionIndex) ?: return

        val commission = CommissionActivity.staticCommissionList.find { it.commissionId == commissionId }
        // The rate is stored as a string; a missing commission or a non-numeric rate gives 0, so
        // the commission is 0 and the net equals the total.
        val commissionRate = commission?.commissionRate?.toLongOrNull() ?: 0L
        // Each item is a pair of number string and integer amount; the total is the sum of the
        // amounts.
        val total = submission.items.sumOf { it.second }.toLong()
        // Long division truncates, e.g. a total of 1250 at rate 15 gives 18750 / 100 = 187 and a
        // net of 1063.
        val commissionAmount = (total * commissionRate / 100)
        val netAmount = total - commissionAmount

        // to12h returns an empty string for blank or unparsable timestamps, and the header then
        // leaves the time out.
        val formattedTime = to12h(submission.timestamp)
        // The submission's timeOfDay is matched against the ids of the configured sales times; an
        // unknown id leaves the label empty.
        val timeLabel = SalesTimeStore.getSalesTimes(this)
            .firstOrNull { it.id == submission.timeOfDay }?.name ?: ""

        // This compares raw strings, so it matches only when the stored date is in ISO yyyy-MM-dd
        // form.
        val isToday = submission.date == LocalDate.now()
            .format(DateTimeFormatter.ISO_LOCAL_DATE)
        val dayLabel = if (isToday) "ဒီနေ့ - " else ""

        // An ISO date is shown as dd.MM.yyyy; any string that fails to parse is shown unchanged.
        val formattedDate = try {
            val dateObj = LocalDate.parse(submission.date)
            dateObj.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        } catch (e: Exception) { submission.date }

        // Header (top card): Show commission name + time (12h)
        findViewById<TextView>(R.id.tvHeaderName).text =
            "အမည် : ${commission?.name ?: "-"}" + if (formattedTime.isNotEmpty()) "   $formattedTime" else ""

        // The header shows the formatted date, then the optional today prefix and the sales time
        // name in brackets.
        findViewById<TextView>(R.id.tvHeaderDate).text =
            "$formattedDate ( ${dayLabel}${timeLabel} )"

        val ivCopy = findViewById<ImageView>(R.id.ivCopyVoucher)

        // The name, time and date labels are the values captured when the screen opened; only the
        // rows and the sums are re-read on each click.
        ivCopy.setOnClickListener {
            // Click → copy the rows as they are now, after any edit or delete
            val current = CommissionStore.getSubmissions(commissionId).getOrNull(submissionIndex) ?: submission
            // The sums are recomputed with the same rate as in onCreate, so the copied text
            // reflects edits made since the screen opened.
            val total = current.items.sumOf { it.second }.toLong()
            val commissionAmount = (total * commissionRate / 100)
            val netAmount = total - commissionAmount
            val detailText = buildString {
                append("အမည် : ${commission?.name ?: "-"}")
                if (formattedTime.isNotEmpty()) append("   $formattedTime")
                append("\n")
                append("${formattedDate} ( ${dayLabel}${timeLabel} )")
                append("\n\n")
                // Rows are copied in descending order of amount, matching the on-screen list, one
                // "number=amount" line each.
                for ((number, amount) in current.items.sortedByDescending { it.second }) {
                    append("$number=$amount\n")
                }
                append("-----------------------\n")
                append("စုစုပေါင်း $total\n")
                append("ကော်မရှင်ခ $commissionAmount\n")
                append("ကျန်ငွေ $netAmount")
            }
            // The voucher replaces whatever is on the clipboard, as plain text with the label
            // "voucher".
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("voucher", detailText)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "ကော်ပီယူပီးပါပီ ။", Toast.LENGTH_SHORT).show()
        }

        // The long click offers saving as an image or printing; both rebuild or redraw the voucher
        // themselves.
        ivCopy.setOnLongClickListener {
            // Long click → show menu
            val popup = PopupMenu(this, ivCopy)
            popup.menu.add("Save Photo")
            popup.menu.add("Print")
            popup.setOnMenuItemClickListener { menuItem ->
                when (menuItem.title) {
                    "Save Photo" -> {
                        saveVoucherAsImage()
                        true
                    }
                    "Print" -> {
                        printVoucher()
                        true
                    }
                    else -> false
                }
            }
            popup.show()
            true // consume long click so it doesn't also trigger short click
        }

        val rv = findViewById<RecyclerView>(R.id.rvDetail)
        rv.layoutManager = LinearLayoutManager(this)
        // A mutable snapshot sorted by descending amount that the adapter reads; the edit and
        // delete handlers replace its contents in place.
        val items = submission.items.sortedByDescending { it.second }.toMutableList()
        adapter = object : RecyclerView.Adapter<VH>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
                return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_number_row, parent, false))
            }
            override fun getItemCount(): Int = items.size
            override fun onBindViewHolder(holder: VH, position: Int) {
                // numStr is the row's key: the store calls for edit and delete identify the item
                // by this original number string.
                val (numStr, amount) = items[position]
                holder.num.text = numStr
                holder.amount.text = amount.toString()
                // --- Long press for edit/delete ---
                holder.itemView.setOnLongClickListener { v ->
                    val popup = PopupMenu(this@VoucherDetailActivity, v)
                    popup.menu.add("Edit")
                    popup.menu.add("Delete")
                    popup.setOnMenuItemClickListener { menuItem ->
                        when (menuItem.title) {
                            "Edit" -> {
                                // Show a dialog for editing
                                val dialogView = LinearLayout(this@VoucherDetailActivity).apply {
                                    orientation = LinearLayout.VERTICAL
                                    setPadding(32, 16, 32, 0)
                                }
                                val inputNum = EditText(this@VoucherDetailActivity).apply {
                                    hint = "ဂဏန်း"
                                    setText(numStr)
                                    // TYPE_CLASS_NUMBER brings up a digit keyboard, and the text
                                    // is still checked when saved.
                                    inputType = android.text.InputType.TYPE_CLASS_NUMBER
                                }
                                val inputAmount = EditText(this@VoucherDetailActivity).apply {
                                    hint = "ပမာဏ"
                                    setText(amount.toString())
                                    inputType = android.text.InputType.TYPE_CLASS_NUMBER
                                }
                                dialogView.addView(inputNum)
                                dialogView.addView(inputAmount)
                                AlertDialog.Builder(this@VoucherDetailActivity)
                                    .setTitle("ပြင်ဆင်ရန်")
                                    .setView(dialogView)
                                    .setPositiveButton("သိမ်းမည်") { dialog, _ ->
                                        val newNum = inputNum.text.toString().trim()
                                        // A blank or non-numeric amount, or one too large for an
                                        // Int, becomes null and leads to the incomplete-data
                                        // toast.
                                        val newAmt = inputAmount.text.toString().trim().toIntOrNull()
                                        if (newNum.isNotEmpty() && newAmt != null) {
                                            try {
                                                // The old number is passed alongside the new one, so
                                                // the store can find the existing item even when the
                                                // number itself changes.
                                                CommissionStore.updateSubmissionItem(
                                                    commissionId,
                                                    submissionIndex,
                                                    numStr,
                                                    newNum,
                                                    newAmt
                                                )
                                                // Always re-load and refresh RecyclerView
                                                val updated = CommissionStore.getSubmissions(commissionId)
                                                    .getOrNull(submissionIndex)
                                                // If no submission remains at this index, the toast
                                                // says the voucher was deleted and the activity
                                                // closes instead of showing stale rows.
                                                if (updated != null) {
                                                    items.clear()
                                                    items.addAll(updated.items.sortedByDescending { it.second })
                                                    // Update total
                                                    findViewById<TextView>(R.id.tvTotal).text =
                                                        updated.items.sumOf { it.second }.toString()
                                                    // A full refresh is used because the whole list is
                                                    // replaced and re-sorted, so row positions can all
                                                    // move.
                                                    adapter.notifyDataSetChanged()
                                                } else {
                                                    Toast.makeText(this@VoucherDetailActivity, "ဤဘောင်ချာကို ဖျက်ပြီးပါပြီ", Toast.LENGTH_SHORT).show()
                                                    finish()
                                                }
                                            } catch (ex: Throwable) {
                                                Toast.makeText(this@VoucherDetailActivity, "ပြင်မည် မအောင်မြင်ပါ", Toast.LENGTH_SHORT).show()
                                            }
                                        } else {
                                            Toast.makeText(this@VoucherDetailActivity, "အချက်အလက် မပြည့်စုံပါ", Toast.LENGTH_SHORT).show()
                                        }
                                        // The dialog is closed on every path, including invalid
                                        // input, so the user must long-press again to retry.
                                        dialog.dismiss()
                                    }
                                    .setNegativeButton("ပယ်ဖျက်") { dialog, _ -> dialog.dismiss() }
                                    .show()
                                true
                            }
                            "Delete" -> {
                                try {
                                    // Deletion is keyed by the row's number string, then the list
                                    // is rebuilt from the store the same way as after an edit.
                                    CommissionStore.deleteSubmissionItem(commissionId, submissionIndex, numStr)
                                    // Always re-load from store and refresh UI
                                    val updated = CommissionStore.getSubmissions(commissionId).getOrNull(submissionIndex)
                                    if (updated != null) {
                                        items.clear()
                                        items.addAll(updated.items.sortedByDescending { it.second })
                                        // Update total
                                        findViewById<TextView>(R.id.tvTotal).text = updated.items.sumOf { it.second }.toString()
                                        adapter.notifyDataSetChanged()
                                    } else {
                                        Toast.makeText(this@VoucherDetailActivity, "ဤဘောင်ချာကို ဖျက်ပြီးပါပြီ", Toast.LENGTH_SHORT).show()
                                        finish()
                                    }
                                } catch (e: Throwable) {
                                    Toast.makeText(this@VoucherDetailActivity, "ဖျက်မည် မအောင်မြင်ပါ", Toast.LENGTH_SHORT).show()
                                }
                                true
                            }
                            else -> false
                        }
                    }
                    popup.show()
                    true
                }
            }
        }
        rv.adapter = adapter
        findViewById<TextView>(R.id.tvTotal).text = total.toString()
    }

    /**
     * Holds the number and amount text views of one row layout, looked up once per view holder.
     */
    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val num: TextView = v.findViewById(R.id.tvNum)
        val amount: TextView = v.findViewById(R.id.tvAmount)
    }

    /**
     * Builds the voucher image from a layout that is never attached to the screen, re-reading the
     * extras and the store itself rather than the on-screen list.
     */
    private fun saveVoucherAsImage() {
        try {
            // Inflate image layout (not visible on screen)
            val inflater = LayoutInflater.from(this)
            // Inflating with a null parent drops the root's layout params, which is why the view
            // is measured with explicit specs below.
            val voucherView = inflater.inflate(R.layout.voucher_image_layout, null)

            // Gather data (reuse logic from onCreate)
            val commissionId = intent.getStringExtra("commissionId") ?: return
            val submissionIndex = intent.getIntExtra("submissionIndex", -1)
            if (submissionIndex < 0) return

            // The index is into the full submission list, as onCreate, edit and delete use it
            val allSubmissions = CommissionStore.getSubmissions(commissionId)
            val submission = allSubmissions.getOrNull(submissionIndex) ?: return

            val commission = CommissionActivity.staticCommissionList.find { it.commissionId == commissionId }
            val commissionRate = commission?.commissionRate?.toLongOrNull() ?: 0L
            val total = submission.items.sumOf { it.second }.toLong()
            val commissionAmount = (total * commissionRate / 100)
            val netAmount = total - commissionAmount

            // Sort by number
            val items = submission.items.sortedBy { it.first }

            // Fill views
            voucherView.findViewById<TextView>(R.id.tvVoucherNo).text = "NO: ${submissionIndex + 1}"
            voucherView.findViewById<TextView>(R.id.tvVoucherName).text = "အမည် : ${commission?.name ?: "-"}"
            // Only "morning" gets the morning label; every other timeOfDay value, including an
            // empty one, is shown as evening.
            val timeOfDay = if(submission.timeOfDay=="morning") "မနက်" else "ညနေ"
            voucherView.findViewById<TextView>(R.id.tvVoucherDate).text = "DATE: ${formatDate(submission.date)} ( $timeOfDay )"

            // Dynamic rows
            val entriesContainer = voucherView.findViewById<LinearLayout>(R.id.llEntriesContainer)
            // The US locale gives comma grouping, e.g. 12500 is shown as "12,500".
            val numFormat = NumberFormat.getNumberInstance(java.util.Locale.US)
            // Each row has three cells weighted 0.5 : 1 : 1.5, so they take 1/6, 1/3 and 1/2 of
            // the row width.
            items.forEachIndexed { idx, (num, amt) ->
                val row = LinearLayout(this).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)

                    // NO
                    addView(TextView(context).apply {
                        text = (idx + 1).toString()
                        setStyle(R.style.VoucherTableCell)
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, .5f)
                    })
                    // Number
                    addView(TextView(context).apply {
                        text = num
                        setStyle(R.style.VoucherTableCell)
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    })
                    // Amount
                    addView(TextView(context).apply {
                        text = numFormat.format(amt)
                        setStyle(R.style.VoucherTableCell)
                        textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f)
                    })
                }
                entriesContainer.addView(row)
            }

            // Summary
            voucherView.findViewById<TextView>(R.id.tvVoucherTotal).text = "စုစုပေါင်း = ${numFormat.format(total)}"
            voucherView.findViewById<TextView>(R.id.tvVoucherCommission).text = "ကော်မရှင်ခ = ${numFormat.format(commissionAmount)}"
            voucherView.findViewById<TextView>(R.id.tvVoucherNet).text = "ကော်နုတ်ပီး = ${numFormat.format(netAmount)}"

            // Save as image
            // Measure and layout the view to draw it
            voucherView.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), // image width (fixed)
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            voucherView.layout(0, 0, voucherView.measuredWidth, voucherView.measuredHeight)
            // An ARGB_8888 bitmap uses 4 bytes per pixel, so a long voucher needs a large
            // allocation; an allocation failure lands in the catch.
            val bitmap = Bitmap.createBitmap(voucherView.width, voucherView.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            voucherView.draw(canvas)

            // The millisecond timestamp keeps file names apart between saves.
            val filename = "voucher_${System.currentTimeMillis()}.jpg"
            // Save (scoped storage/API 29+)
            val stream: OutputStream? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Vouchers")
                }
                val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                uri?.let { contentResolver.openOutputStream(it) }
            } else {
                // Before API 29 the file is written directly to the public Pictures/Vouchers
                // folder; a write failure there also lands in the catch.
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                val folder = File(dir, "Vouchers")
                if (!folder.exists()) folder.mkdirs()
                FileOutputStream(File(folder, filename))
            }
            // use closes the stream after the JPEG is written at quality 100; a null stream is
            // turned into an exception so it reaches the failure toast.
            stream?.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                Toast.makeText(this, "ရုပ်ပုံသိမ်းပြီးပါပြီ", Toast.LENGTH_SHORT).show()
            } ?: throw Exception("OutputStream is null")
        } catch (e: Throwable) {
            e.printStackTrace()
            Toast.makeText(this, "သိမ်းဆည်းမှုမအောင်မြင်ပါ: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Prints a bitmap of the on-screen card at its current size; if the card has not been laid
     * out, the zero size makes createBitmap throw, and the catch shows the failure toast.
     */
    private fun printVoucher() {
        try {
            val bitmap = Bitmap.createBitmap(
                findViewById<com.google.android.material.card.MaterialCardView>(R.id.cardRoot).width,
                findViewById<com.google.android.material.card.MaterialCardView>(R.id.cardRoot).height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            findViewById<com.google.android.material.card.MaterialCardView>(R.id.cardRoot).draw(canvas)
            val printHelper = PrintHelper(this)
            // SCALE_MODE_FIT scales the whole bitmap onto the page without cropping.
            printHelper.scaleMode =
                PrintHelper.SCALE_MODE_FIT
            printHelper.printBitmap("Voucher", bitmap)
        } catch (e: Throwable) {
            Toast.makeText(this, "Print မအောင်မြင်ပါ", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Expects year-month-day split on "-" and returns day-MON-year, e.g. month part "03" maps to
     * index 2, "MAR"; a month outside 1–12, a non-numeric part or fewer than three parts returns
     * the input unchanged.
     */
    private fun formatDate(date: String): String {
        return try {
            val parts = date.split("-")
            val mm = listOf("JAN","FEB","MAR","APR","MAY","JUN","JUL","AUG","SEP","OCT","NOV","DEC")[parts[1].toInt()-1]
            "${parts[2]}-$mm-${parts[0]}"
        } catch (e: Exception) { date }
    }

    /**
     * Converts a 24-hour "HH:mm:ss" string to US 12-hour form, e.g. "14:05:09" becomes "2:05:09
     * PM"; any other format yields an empty string.
     */
    private fun to12h(ts: String): String {
        if (ts.isBlank()) return ""
        return try {
            val inFmt = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault())
            val outFmt = java.text.SimpleDateFormat("h:mm:ss a", java.util.Locale.US)
            val date = inFmt.parse(ts)
            outFmt.format(date)
        } catch (e: Exception) { "" }
    }
}

/** Applies a text appearance style (text size, colour) to this TextView. */
private fun TextView.setStyle(styleRes: Int) = setTextAppearance(styleRes)
