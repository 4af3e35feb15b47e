/*
 * Draws an overview footer with a total and two action buttons, packaged as a composable lambda
 * object. Construction fixes the table data, app state, break percentage and a shared refresh
 * counter. Invoking it sums the right table for the footer. The first button writes the right
 * table as a submission for broker "ko", locks the break-calculation bases, saves a left-table
 * snapshot and then bumps the counter. The second button opens BrokerRecordsActivity for the same
 * broker name.
 */
package com.valbetia.admin.ui

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.valbetia.admin.BrokerRecordsActivity
import com.valbetia.admin.ledger.AppState
import com.valbetia.admin.store.BreakCalcStore
import com.valbetia.admin.store.BreakSnapshotStore
import com.valbetia.admin.store.BrokerStore

internal class OverviewActionsContent(
    private val rightTableData: List<Pair<String, Int>>,
    private val appState: AppState,
    private val effectiveBase: Map<String, Int>,
    private val aggregated: List<Pair<String, Int>>,
    private val context: Context,
    private val breakPercentage: Int,
    private val leftTableData: List<Pair<String, Int>>,
    private val refreshVersion: MutableState<Int>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {

        // Footer total and action buttons
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Footer
            val sumRightTotal = rightTableData.sumOf { it.second }

            // The total adds the second value of each right-table pair, so [("a",5),("b",7)] shows
            // "12" and an empty table shows "0".
            FooterRow("\u1005\u102f\u1005\u102f\u1015\u1031\u102b\u1004\u103a\u1038", sumRightTotal.toString())

            // The spacer's 8.dp plus the row's 8.dp top padding gives a 16.dp gap between the
            // footer and the buttons.
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The click handler writes to a store only when the right table has rows; an empty
                // table shows a different toast and changes nothing.
                Button(
                    onClick = {
                        if (rightTableData.isNotEmpty()) {
                            // The records button passes the same literal as an extra, so changing
                            // one name without the other splits them apart.
                            val brokerName = "ko"
                            // The broker is added before the submission is stored under that name.
                            BrokerStore.addBroker(brokerName)
                            BrokerStore.addSubmission(
                                brokerName,
                                appState.currentDateString,
                                appState.currentTime,
                                rightTableData
                            )

                            // Remaining base after the break percentage is taken off
                            val leftMap = effectiveBase.mapValues { (_, base) ->
                                base - (base * breakPercentage / 100)
                            }

                            // associate keeps the last value for a repeated key, so duplicate
                            // names in aggregated collapse to one entry.
                            val ledgerMap =
                                aggregated.associate { it.first to it.second }

                            // leftMap uses integer division: a base of 250 at 10% becomes 250 - 25
                            // = 225, and a base of 15 becomes 15 - 1 = 14 because 150/100
                            // truncates to 1.
                            BreakCalcStore.lockBaseAfterSubmission(
                                context,
                                appState.currentDateString,
                                appState.currentTime,
                                leftMap,
                                ledgerMap,
                                breakPercentage
                            )

                            // Break snapshot of the left table
                            BreakSnapshotStore.save(
                                context,
                                appState.currentDateString,
                                appState.currentTime,
                                leftTableData,
                                emptyList()
                            )

                            // The counter is bumped only after all three store writes, so anything
                            // that reads it and reloads sees the saved data. Changing the
                            // MutableState also recomposes its readers.
                            refreshVersion.value++
                            Toast.makeText(context, "\u1005\u102c\u101b\u1004\u103a\u1038\u1010\u1004\u103a\u1015\u103c\u102e\u1038\u1015\u102b\u1015\u103c\u102e", Toast.LENGTH_SHORT).show()
                        } else {
                            // This branch runs only when the right table is empty.
                            Toast.makeText(context, "\u1010\u1004\u103a\u101b\u1014\u103a \u1005\u102c\u101b\u1004\u103a\u1038\u1019\u101b\u103e\u102d\u1015\u102b", Toast.LENGTH_SHORT).show()
                        }
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF66BB6A)
                    ),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                    modifier = Modifier.weight(1f)
                ) {
                    Text(text = "\u1010\u1004\u103a\u101b\u1014\u103a", color = Color.White, maxLines = 1)
                }

                // This button takes no table data; it only starts the records activity with the
                // fixed broker name as the "brokerName" extra.
                Button(
                    onClick = {
                        val intent = Intent(context, BrokerRecordsActivity::class.java)
                        intent.putExtra("brokerName", "ko")
                        context.startActivity(intent)
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFFEE58)
                    ),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                    modifier = Modifier.weight(1f)
                ) {
                    Text(text = "\u1019\u103e\u1010\u103a\u1010\u1019\u103a\u1038", color = Color.Black, maxLines = 1)
                }
            }
        }
    }
}
