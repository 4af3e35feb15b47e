/*
 * Reads the first clipboard item and puts its text into the shared paste field.
 */
package com.valbetia.admin.keypad

import android.content.Context
import android.content.ClipboardManager
import androidx.compose.runtime.MutableState

internal class PasteFromClipboardAction(
    private val ctx: Context,
    private val pasteText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        // A missing or empty clip leaves the field untouched.
        if (clip != null && clip.itemCount > 0) {
            // An item with no text gives an empty string, which still adds a leading line break
            // when the field is not empty.
            val newText = clip.getItemAt(0).text?.toString() ?: ""
            // New clipboard text goes in front of whatever is already in the field
            pasteText.value = if (pasteText.value.isNotEmpty()) newText + "\n" + pasteText.value else newText
        }
    }
}
