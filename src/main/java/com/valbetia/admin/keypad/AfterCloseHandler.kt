/*
 * Bridges the two stages of entry resolution: it receives the list from CloseNumberStore, copies
 * each number and amount into a TopCloseNumberStore.Entry, and passes them on to be resolved
 * again. It then hands the result to a ResolvedTopEntriesHandler built from the same state
 * holders, so the final rows and input reset land in the shared UI state.
 */
package com.valbetia.admin.keypad

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.valbetia.admin.store.CloseNumberStore
import com.valbetia.admin.store.TopCloseNumberStore

class AfterCloseHandler(
    private val ctx: Context,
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
) : (List<CloseNumberStore.Entry>) -> Unit {
    override fun invoke(closeList: List<CloseNumberStore.Entry>) {
        // Only number and amount are copied across, and the resolved list reaches
        // ResolvedTopEntriesHandler asynchronously or not, as TopCloseNumberStore decides.
        TopCloseNumberStore.resolveEntries(ctx, closeList.map { e -> TopCloseNumberStore.Entry(e.number, e.amount) }, ResolvedTopEntriesHandler(displayEntries, totalAmountState, numberInputState, newAmountExpectedState, reverseAmountDigitsState, isReverseState, activeFieldState, selectedKeywordState, editingReverseState, amountUseSlashState))
    }
}
