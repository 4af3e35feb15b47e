/*
 * Lays out one full-width Compose row with a bold label on the left and a bold value on the right.
 * SpaceBetween pushes the two apart, and the row has 4dp of vertical padding.
 */
package com.valbetia.admin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** A label and its value at either end of one row. */
@Composable
fun FooterRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Both texts use the same weight, so only their position tells the label from the value.
        Text(label, fontWeight = FontWeight.Bold)
        Text(value, fontWeight = FontWeight.Bold)
    }
}
