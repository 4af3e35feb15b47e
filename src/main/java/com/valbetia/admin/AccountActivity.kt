/*
 * Hosts a Compose screen where the user picks a start date, an end date and a sales-time filter,
 * then passes those three values to ProfitLossChart together with the shared AppState held on
 * MainActivity. The date strings, dialog flags and filter live in remembered state inside
 * AccountScreen. A button sets a show flag, the dialog callback writes the chosen date and clears
 * the flag, and recomposition redraws the chart with the new range.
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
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
import com.valbetia.admin.ledger.AppState
import com.valbetia.admin.store.SalesTimeStore
import java.time.LocalDate

/** Profit and loss per day over a date range, for one sales time or all of them. */
class AccountActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the AppState instance kept on MainActivity instead of creating its own, so this
        // screen shares it with the other screens.
        setContent { MaterialTheme { Surface { AccountScreen(MainActivity.appState) } } }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountScreen(appState: AppState) {
    val ctx = LocalContext.current
    // Dates are kept as ISO strings, since LocalDate.toString gives yyyy-MM-dd. Both start as
    // today, so the first chart covers a single day.
    val startDate = remember { mutableStateOf(LocalDate.now().toString()) }
    val endDate = remember { mutableStateOf(LocalDate.now().toString()) }
    val showStart = remember { mutableStateOf(false) }
    val showEnd = remember { mutableStateOf(false) }
    // Sales times are read once for as long as this composition lives. A time added elsewhere does
    // not appear in the dropdown until the screen is recreated.
    val salesTimes = remember { SalesTimeStore.getSalesTimes(ctx) }
    // Starts as "all". TimeFilterDropdownContent receives this state and the expanded flag, and
    // writes the user's choice back into them.
    val timeFilter = remember { mutableStateOf("all") }
    val expanded = remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = { showStart.value = true }, modifier = Modifier.weight(1f)) { Text(startDate.value) }
            OutlinedButton(onClick = { showEnd.value = true }, modifier = Modifier.weight(1f)) { Text(endDate.value) }
        }
        ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = !expanded.value }) {
            with(TimeFilterDropdownContent(salesTimes, expanded, timeFilter)) { Content() }
        }
        ProfitLossChart(appState, startDate.value, endDate.value, timeFilter.value)
    }

    // The dialogs are composed only while their flag is set. Confirming a date stores it and
    // closes the dialog in the same callback.
    if (showStart.value) {
        ShowDatePickerDialog(ctx, startDate.value, onDismiss = { showStart.value = false }) { startDate.value = it; showStart.value = false }
    }
    if (showEnd.value) {
        ShowDatePickerDialog(ctx, endDate.value, onDismiss = { showEnd.value = false }) { endDate.value = it; showEnd.value = false }
    }
}
