/*
 * Hides the keywords view by setting the shared visibility flag to false.
 */
package com.valbetia.admin.keypad

import androidx.compose.runtime.MutableState

internal class HideKeywordsAction(private val showKeywords: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showKeywords.value = false
    }
}
