/*
 * Shows each number's total across all commissions, plus a grand total, for the date and sales
 * time held in the shared AppState, and lets the user change either of them. numberTotals does the
 * aggregation and is also called by the break screen. Changing the date or the sales time writes
 * the choice to SellerPrefs, updates AppState and increments refreshKey. Because refreshKey is one
 * of the keys remembering the rows, the rows are then recomputed.
 */
package com.valbetia.admin

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valbetia.admin.ledger.AppState
import com.valbetia.admin.store.CommissionStore
import com.valbetia.admin.store.SalesTimeStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.ui.FooterRow

/** Every number's total across all commissions for the current date and sales time. */
class LedgerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reloads the shared AppState from this context before composing.
        MainActivity.appState.reload(this)
        setContent { MaterialTheme { Surface { LedgerScreen(MainActivity.appState) } } }
    }
}

/** Each number's summed stake for a date and sales time, in number order. */
internal fun numberTotals(ctx: android.content.Context, date: String, timeId: String): List<Pair<String, Int>> =
    CommissionStore.getAllEntriesForDateAndTime(ctx, date, timeId)
        .groupBy({ it.first }, { it.second }).mapValues { it.value.sum() }.toSortedMap().toList()

@Composable
fun LedgerScreen(appState: AppState) {
    val ctx = LocalContext.current
    val salesTimes = remember { SalesTimeStore.getSalesTimes(ctx) }
    val showDatePicker = remember { mutableStateOf(false) }
    // Keyed on refreshKey as well as the date and time, so entries that change under the same date
    // and time are still picked up. toSortedMap orders numbers as strings, so "05" comes before
    // "10".
    val rows = remember(appState.refreshKey, appState.currentDateString, appState.currentTime) {
        numberTotals(ctx, appState.currentDateString, appState.currentTime)
    }

    Column(Modifier.fillMaxSize().padding(16.dp)) {
        OutlinedButton(onClick = { showDatePicker.value = true }, modifier = Modifier.fillMaxWidth()) {
            Text(appState.currentDateString)
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(salesTimes) { time ->
                val chosen = time.id == appState.currentTime
                // Saves the choice, then bumps refreshKey so the rows keyed on it recompute.
                val onClick: () -> Unit = {
                    SellerPrefs.setCurrentSalesTimeId(ctx, time.id)
                    appState.currentTime = time.id
                    appState.refreshKey++
                }
                if (chosen) Button(onClick = onClick) { Text(time.name) }
                else OutlinedButton(onClick = onClick) { Text(time.name) }
            }
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            items(rows) { (number, total) ->
                Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(number, fontSize = 18.sp)
                    Text(total.toString(), fontSize = 18.sp)
                }
            }
        }
        // The grand total is the sum of the shown rows. For example, 01=300 and 02=200 give 500.
        FooterRow("စုစုပေါင်း", rows.sumOf { it.second }.toString())
    }

    if (showDatePicker.value) {
        // Follows the same order as a time change: persist, update AppState, bump refreshKey, then
        // close the dialog.
        ShowDatePickerDialog(ctx, appState.currentDateString, onDismiss = { showDatePicker.value = false }) {
            SellerPrefs.setSelectedDate(ctx, it)
            appState.currentDateString = it
            appState.refreshKey++
            showDatePicker.value = false
        }
    }
}
