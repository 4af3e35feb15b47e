/*
 * Stores each new text value in the shared paste text, replacing the whole value.
 */
package com.valbetia.admin.keypad

import androidx.compose.runtime.MutableState

internal class PasteTextUpdater(private val pasteText: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        pasteText.value = text
    }
}
