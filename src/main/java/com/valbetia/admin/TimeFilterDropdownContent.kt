/*
 * Draws a time-filter dropdown: a read-only field shows the selected sales time, and a menu lists
 * each SalesTime plus an All entry. The two MutableState objects belong to the caller. Reading
 * them during composition makes the field and menu recompose when they change. Every menu click
 * writes an id into timeFilter and then sets timeDropdownExpanded to false. Content runs on
 * ExposedDropdownMenuBoxScope, which supplies menuAnchor and ExposedDropdownMenu.
 */
package com.valbetia.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@OptIn(ExperimentalMaterial3Api::class)
@Suppress("FunctionName")
internal class TimeFilterDropdownContent(
    private val salesTimes: List<SalesTime>,
    private val timeDropdownExpanded: MutableState<Boolean>,
    private val timeFilter: MutableState<String>
) {
    @Composable
    fun ExposedDropdownMenuBoxScope.Content() {
        // Any value matching no SalesTime id, including the "all" sentinel, shows as "All".
        val currentSelectedTime = salesTimes.find { it.id == timeFilter.value }
        val displayText = currentSelectedTime?.name ?: "All"
        // The field ignores typing, so its text changes only when a menu click rewrites
        // timeFilter.
        TextField(
            value = displayText,
            onValueChange = {},
            readOnly = true,
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = timeDropdownExpanded.value) },
            modifier = Modifier
                .menuAnchor()
                .fillMaxWidth()
        )

        // Keying remember on the state object keeps one dismiss lambda across recompositions until
        // a different MutableState is passed in.
        ExposedDropdownMenu(
            expanded = timeDropdownExpanded.value,
            onDismissRequest = remember(timeDropdownExpanded) {
                { timeDropdownExpanded.value = false }
            }
        ) {
            // Rows store the SalesTime id, not its name, and the lookup above maps that id back to
            // the name.
            salesTimes.forEach { item ->
                DropdownMenuItem(
                    text = { Text(item.name) },
                    onClick = {
                        timeFilter.value = item.id
                        timeDropdownExpanded.value = false
                    }
                )
            }
            // Stores "all", which the charts read as every sales time; the lookup above finds
            // no id for it, so it shows as "All".
            DropdownMenuItem(
                text = { Text("All") },
                onClick = remember(timeFilter, timeDropdownExpanded) {
                    {
                        timeFilter.value = "all"
                        timeDropdownExpanded.value = false
                    }
                }
            )
        }
    }
}
