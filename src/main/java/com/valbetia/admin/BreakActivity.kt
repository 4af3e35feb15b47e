/*
 * Splits each number's stake for the current date and sales time into two parts and shows them as
 * two tables: the part kept, which is capped at a base, and the excess that is passed on.
 * numberTotals supplies the totals. An optional lock from BreakCalcStore can supply a per-number
 * base, which overrides the typed break amount, and a ledger amount, which is subtracted from the
 * total first. The break amount is saved per sales time on every valid edit, while the percentage
 * exists only in screen state. OverviewActionsContent receives the tables and refreshVersion, and
 * any change to refreshVersion makes the totals and the lock be read again.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.valbetia.admin.ledger.AppState
import com.valbetia.admin.store.BreakCalcStore
import com.valbetia.admin.store.SellerPrefs
import com.valbetia.admin.ui.OverviewActionsContent

/** What is kept (up to the break amount) and what is passed on to the broker, per number. */
class BreakActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reloads the shared AppState from this context before the first composition.
        MainActivity.appState.reload(this)
        setContent { MaterialTheme { Surface { BreakScreen(MainActivity.appState) } } }
    }
}

@Composable
fun BreakScreen(appState: AppState) {
    val ctx = LocalContext.current
    val date = appState.currentDateString
    val time = appState.currentTime
    val refreshVersion = remember { mutableStateOf(0) }
    // Keyed on time, so switching the sales time rereads that time's saved break amount.
    val breakAmountText = remember(time) { mutableStateOf(SellerPrefs.getBreakAmount1ForTime(ctx, time).toString()) }
    val percentText = remember { mutableStateOf("0") }
    // Blank or unparsable input counts as 0, for both the break amount and the percentage.
    val breakAmount = breakAmountText.value.toIntOrNull() ?: 0
    val breakPercentage = percentText.value.toIntOrNull() ?: 0

    // Totals are recomputed when refreshVersion, refreshKey, the date or the time changes. The
    // lock below is not keyed on refreshKey.
    val aggregated = remember(refreshVersion.value, appState.refreshKey, date, time) { numberTotals(ctx, date, time) }
    val lock = remember(refreshVersion.value, date, time) { BreakCalcStore.getLock(ctx, date, time) }
    // For each number, a base from the lock wins when present. Otherwise the typed break amount
    // applies.
    val effectiveBase = aggregated.associate { (n, _) -> n to (lock?.base?.get(n) ?: breakAmount) }
    // The amount not yet handled is the total minus the lock's ledger entry for that number, or
    // minus 0 when there is no entry.
    val fresh = aggregated.map { (n, total) -> n to total - (lock?.ledger?.get(n) ?: 0) }
    // Example with a base of 300: a fresh amount of 500 gives 300 kept and 200 passed on. A fresh
    // amount of 200 gives 200 kept and no right-hand row, because the right table drops amounts of
    // zero or less.
    val leftTable = fresh.map { (n, f) -> n to minOf(f, effectiveBase.getValue(n)) }
    val rightTable = fresh.map { (n, f) -> n to f - effectiveBase.getValue(n) }.filter { it.second > 0 }

    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState())) {
        Text(date, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Every keystroke updates the field, but only text that parses as Int is saved for
            // this time. A blank or invalid field therefore leaves the last stored value in place.
            OutlinedTextField(
                value = breakAmountText.value,
                onValueChange = { text ->
                    breakAmountText.value = text
                    text.toIntOrNull()?.let { SellerPrefs.setBreakAmount1ForTime(ctx, time, it) }
                },
                label = { Text("ဘရိတ်") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f).testTag("breakAmount")
            )
            OutlinedTextField(
                value = percentText.value,
                onValueChange = { percentText.value = it },
                label = { Text("%") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.weight(1f).testTag("breakPercentage")
            )
        }
        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            BreakTable("ကိုင်", leftTable, Modifier.weight(1f).testTag("leftTable"))
            BreakTable("တင်", rightTable, Modifier.weight(1f).testTag("rightTable"))
        }
        // The trailing () invokes what OverviewActionsContent returns, inside this Column.
        OverviewActionsContent(rightTable, appState, effectiveBase, aggregated, ctx, breakPercentage, leftTable, refreshVersion)()
    }
}

@Composable
private fun BreakTable(title: String, rows: List<Pair<String, Int>>, modifier: Modifier) {
    Column(modifier) {
        Text(title, fontWeight = FontWeight.Bold)
        rows.forEach { (number, amount) ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(number)
                Text(amount.toString())
            }
        }
    }
}
