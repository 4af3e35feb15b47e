/*
 * Interprets named keypad actions by changing the shared Compose state for the typed number, the
 * amount digits, the reverse amount and the selected keyword. ActiveField decides whether edits
 * apply to the number or to an amount. Most actions edit state in place. OK expands the input into
 * (number, amount) pairs with expandToEntries and sends them through CloseNumberStore, then
 * through AfterCloseHandler, before ResolvedTopEntriesHandler appends rows. Action strings that
 * match no branch do nothing.
 */
package com.valbetia.admin.keypad

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.valbetia.admin.store.CloseNumberStore

class KeypadActionHandler(
    private val ctx: Context,
    private val activeFieldState: MutableState<ActiveField>,
    private val numberInputState: MutableState<String>,
    private val editingReverseState: MutableState<Boolean>,
    private val reverseAmountDigitsState: MutableState<String>,
    private val amountDigitsState: MutableState<String>,
    private val isReverseState: MutableState<Boolean>,
    private val selectedKeywordState: MutableState<String?>,
    private val amountUseSlashState: MutableState<Boolean>,
    private val displayEntries: SnapshotStateList<UiEntry>,
    private val totalAmountState: MutableState<Int>,
    private val newAmountExpectedState: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(action: String) {
        when (action) {
            "DELETE_ALL" -> {
                // Resets the input back to the Number field but leaves the display list, the total
                // and newAmountExpected untouched.
                numberInputState.value = ""
                amountDigitsState.value = ""
                reverseAmountDigitsState.value = ""
                isReverseState.value = false
                selectedKeywordState.value = null
                activeFieldState.value = ActiveField.Number
                editingReverseState.value = false
                amountUseSlashState.value = false
            }
            "DELETE" -> {
                // Removes one character from the active field; in Amount mode, editingReverse
                // picks the reverse digits over the main digits, and an empty string is left as it
                // is.
                if (activeFieldState.value == ActiveField.Number) {
                    if (numberInputState.value.isNotEmpty()) numberInputState.value = numberInputState.value.dropLast(1)
                } else {
                    if (editingReverseState.value) {
                        if (reverseAmountDigitsState.value.isNotEmpty()) reverseAmountDigitsState.value = reverseAmountDigitsState.value.dropLast(1)
                    } else {
                        if (amountDigitsState.value.isNotEmpty()) amountDigitsState.value = amountDigitsState.value.dropLast(1)
                    }
                }
            }
            "ENTER" -> {
                val numberKeywords = setOf(
                    "အကပ်","ခွေ","ခွေပူး","စုံရှေ့ကပ်","စုံနောက်ကပ်","စုံရှေ့နောက်","မရှေ့ကပ်","မနောက်ကပ်","မရှေ့နောက်"
                )
                // Moves to Amount only for the keywords in the set above and only once a number is
                // typed, so with no keyword, any other keyword or empty input, ENTER does nothing.
                if (activeFieldState.value == ActiveField.Number &&
                    selectedKeywordState.value in numberKeywords &&
                    numberInputState.value.isNotEmpty()
                ) {
                    activeFieldState.value = ActiveField.Amount
                }
            }
            "OK" -> {
                // Empty or unparsable digits become 0, including digit strings too long for an
                // Int, so a missing reverse amount is passed on as 0.
                val parsedAmount = amountDigitsState.value.toIntOrNull() ?: 0
                val parsedReverse = reverseAmountDigitsState.value.toIntOrNull() ?: 0

                val entries = expandToEntries(
                    numberInputState.value,
                    selectedKeywordState.value,
                    parsedAmount,
                    parsedReverse,
                    isReverseState.value,
                    amountUseSlashState.value
                )
                // If expansion gives no pairs, nothing is resolved and the typed input stays as it
                // is.
                if (entries.isNotEmpty()) {
                    val afterClose = AfterCloseHandler(ctx, displayEntries, totalAmountState, numberInputState, newAmountExpectedState, reverseAmountDigitsState, isReverseState, activeFieldState, selectedKeywordState, editingReverseState, amountUseSlashState)
                    CloseNumberStore.resolveEntries(
                        ctx,
                        entries.map { CloseNumberStore.Entry(it.first, it.second) },
                        { closeList -> afterClose(closeList) }
                    )
                }
            }
            "R" -> {
                // Turning reverse on drops any keyword, and if a number is typed, focus moves to
                // Amount; turning it off does not bring the keyword back.
                isReverseState.value = !isReverseState.value
                if (isReverseState.value) selectedKeywordState.value = null
                if (activeFieldState.value == ActiveField.Number && numberInputState.value.isNotEmpty()) {
                    activeFieldState.value = ActiveField.Amount
                }
                // Slash mode is cleared on every toggle, so a reverse set up by "/" becomes plain
                // reverse.
                amountUseSlashState.value = false
            }
            "/" -> {
                // In Amount, "/" starts the reverse amount, and DELETE then edits
                // reverseAmountDigits.
                if (activeFieldState.value == ActiveField.Amount) {
                    amountUseSlashState.value = true
                    isReverseState.value = true
                    editingReverseState.value = true
                } else {
                    // In Number, "/" separates numbers only for the keyword အကပ်, never on empty
                    // input and never twice in a row, so "12" becomes "12/" while "12/" stays as
                    // it is.
                    if (activeFieldState.value == ActiveField.Number && 
                        selectedKeywordState.value == "အကပ်" &&
                        numberInputState.value.isNotEmpty() &&
                        numberInputState.value.last() != '/'
                    ) {
                        numberInputState.value += "/"
                    }
                }
            }
        }
    }
    }
