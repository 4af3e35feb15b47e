/*
 * Closes the paste dialog and puts its shared state back to the starting values, so a cancelled
 * paste leaves nothing behind.
 */
package com.valbetia.admin.keypad

import androidx.compose.runtime.MutableState
import com.valbetia.admin.parser.ParsedItem

internal class ClearPasteDialogAction(
    private val showPasteDialog: MutableState<Boolean>,
    private val pasteText: MutableState<String>,
    private val savedValidEntries: MutableState<List<ParsedItem>>,
    private val isFirstPasteAttempt: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPasteDialog.value = false
        pasteText.value = ""
        savedValidEntries.value = emptyList()
        // Resetting this makes the next failed paste show the first-attempt message again.
        isFirstPasteAttempt.value = true
    }
}
