/*
 * Parses the pasted text and then takes one of two paths: it adds all gathered valid items to the
 * display list, or it leaves only the bad lines in the field. Valid items from each attempt pile
 * up in savedValidEntries until a pass finds no invalid lines, so corrections can be made over
 * several rounds.
 */
package com.valbetia.admin.keypad

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.valbetia.admin.parser.CopyLogic
import com.valbetia.admin.parser.ParsedItem

internal class PasteConfirmAction(
    private val ctx: Context,
    private val displayEntries: SnapshotStateList<UiEntry>,
    private val pasteText: MutableState<String>,
    private val savedValidEntries: MutableState<List<ParsedItem>>,
    private val isFirstPasteAttempt: MutableState<Boolean>,
    private val totalAmount: MutableState<Int>,
    private val showPasteDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Blank text does nothing, so the dialog stays open and no state changes.
        if (pasteText.value.isNotBlank()) {
            val result = CopyLogic.parse(pasteText.value)
            // The list is appended to, not replaced, so good lines from earlier failed attempts
            // are kept; for example, 3 valid lines then 2 corrected ones give 5 entries.
            savedValidEntries.value = savedValidEntries.value + result.successfulItems

            if (result.invalidLines.isNotEmpty()) {
                // Keep only the lines that failed so the user can correct them
                pasteText.value = result.invalidLines.joinToString("\n")
                // The first failure shows a different message from any later failure.
                val message = if (isFirstPasteAttempt.value) {
                    "မမှန်သောပုံစံများ ကို ပြင်ဆင်ပီးထည့်ပေးပါ"
                } else {
                    "ပုံစံမမှန်သေးပါ ပြင်ဆင်ပီးထည့်ပေးပါ"
                }
                Toast.makeText(ctx, message, Toast.LENGTH_LONG).show()
                isFirstPasteAttempt.value = false
            } else {
                if (savedValidEntries.value.isNotEmpty()) {
                    // Each item gets System.nanoTime() as its third value, and the running total
                    // grows by its amount.
                    savedValidEntries.value.forEach { item ->
                        displayEntries.add(UiEntry(item.number, item.amount, System.nanoTime()))
                        totalAmount.value = totalAmount.value + item.amount
                    }
                    Toast.makeText(ctx, "${savedValidEntries.value.size} ခု ထည့်သွင်းပြီး", Toast.LENGTH_SHORT).show()
                }
                // This is the same reset as ClearPasteDialogAction, and it runs only after a fully
                // valid pass.
                showPasteDialog.value = false
                pasteText.value = ""
                savedValidEntries.value = emptyList()
                isFirstPasteAttempt.value = true
            }
        }
    }
}
