/*
 * Flips the shared flag that controls whether keywords are shown, each time it is invoked.
 */
package com.valbetia.admin.keypad

import androidx.compose.runtime.MutableState

class ToggleKeywordsAction(private val showKeywordsState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showKeywordsState.value = !showKeywordsState.value
    }
}
