/*
 * Last stage of the OK chain: it appends each resolved number and amount as a UiEntry row and adds
 * the amount to the running total. It then resets the entry state so the next number can be typed.
 */
package com.valbetia.admin.keypad

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.valbetia.admin.store.TopCloseNumberStore

class ResolvedTopEntriesHandler(
private val displayEntries: SnapshotStateList<UiEntry>,
private val totalAmountState: MutableState<Int>,
private val numberInputState: MutableState<String>,
private val newAmountExpectedState: MutableState<Boolean>,
private val reverseAmountDigitsState: MutableState<String>,
private val isReverseState: MutableState<Boolean>,
private val activeFieldState: MutableState<ActiveField>,
private val selectedKeywordState: MutableState<String?>,
private val editingReverseState: MutableState<Boolean>,
private val amountUseSlashState: MutableState<Boolean>
) : (List<TopCloseNumberStore.Entry>) -> Unit {
override fun invoke(resolvedTop: List<TopCloseNumberStore.Entry>) {
    // An empty list adds no rows, but the input reset below still runs.
    if (resolvedTop.isNotEmpty()) {
        resolvedTop.forEach { resolved ->
            val number = resolved.number
            val amount = resolved.amount
            // Id for the list row, mixed from time, number and amount
            val ui = UiEntry(number, amount, System.nanoTime() xor number.hashCode().toLong() xor amount.toLong())
            displayEntries.add(ui)
            // For example, rows of 100 and 250 raise a total of 0 to 350.
            totalAmountState.value += amount
        }
    }
    // amountDigits is not part of this reset, so the last main amount is kept for the next entry,
    // unlike DELETE_ALL in KeypadActionHandler.
    numberInputState.value = ""
    newAmountExpectedState.value = true
    reverseAmountDigitsState.value = ""
    isReverseState.value = false
    activeFieldState.value = ActiveField.Number
    selectedKeywordState.value = null
    editingReverseState.value = false
    amountUseSlashState.value = false
}
}
