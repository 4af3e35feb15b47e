/*
 * Hosts a Compose keypad screen that collects number and amount pairs for one commission and saves
 * them as a submission. The commission id comes from the "commissionId" intent extra. On save, the
 * pairs are wrapped as CloseNumberStore entries and resolved asynchronously through
 * resolveEntries. The results are turned back into pairs and stored with
 * CommissionStore.addSubmission. A ToneGenerator created in onCreate and released in onDestroy
 * plays an acknowledgement tone after a successful save. Back, an empty list or a missing id only
 * finish the activity.
 */
package com.valbetia.admin

import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import com.valbetia.admin.keypad.KeypadScreen
import com.valbetia.admin.ledger.AppState
import com.valbetia.admin.store.CloseNumberStore
import com.valbetia.admin.store.CommissionStore

class KeypadActivity : ComponentActivity() {
    
    /**
     * Null when creation fails or after onDestroy, so every use goes through a safe call.
     */
    private var toneGenerator: ToneGenerator? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Read once here and captured by the save callback; a null or empty id means nothing is
        // ever saved.
        val commissionId = intent.getStringExtra("commissionId")
        
        setContent {
            MaterialTheme {
                Surface {
                    // AppState needs Context
                    AppState.setAppContext(applicationContext)
                    val appState = AppState()
                    
                    KeypadScreen(
                        appState = appState,
                        onBack = {
                            finish()
                        },
                        onSaveAndReturn = { items, total, date, timeOfDay ->
                            if (commissionId != null && commissionId.isNotEmpty() && items.isNotEmpty()) {
                                // Resolve entries before saving
                                val entries = items.map { (number, amount) ->
                                    CloseNumberStore.Entry(number, amount)
                                }
                                
                                // finish runs inside this callback rather than after the call, so
                                // the activity stays open until resolution reports back.
                                CloseNumberStore.resolveEntries(this@KeypadActivity, entries) { resolvedEntries ->
                                    // Convert resolved entries back to pairs
                                    val resolvedItems = resolvedEntries.map { entry ->
                                        Pair(entry.number, entry.amount)
                                    }
                                    
                                    // Save submission with resolved items
                                    if (resolvedItems.isNotEmpty()) {
                                        // The total is recomputed from the resolved amounts rather
                                        // than taken from the screen, so the stored total always
                                        // matches the stored items; for example, resolved pairs
                                        // (12, 500) and (34, 300) store 800.
                                        val resolvedTotal = resolvedItems.sumOf { it.second }
                                        // Reached only when at least one resolved item remains;
                                        // otherwise the activity finishes with no toast and no
                                        // tone.
                                        CommissionStore.addSubmission(
                                            commissionId = commissionId,
                                            items = resolvedItems,
                                            total = resolvedTotal,
                                            date = date,
                                            timeOfDay = timeOfDay
                                        )
                                        // Show success message
                                        Toast.makeText(this@KeypadActivity, "စာရင်းတင်ပြီးပါပြီ", Toast.LENGTH_SHORT).show()
                                        
                                        // Play success sound
                                        try {
                                            // Plays for 200 ms; a null generator skips the tone
                                            // silently.
                                            toneGenerator?.startTone(ToneGenerator.TONE_PROP_ACK, 200)
                                        } catch (e: Exception) {
                                            // Ignore if sound fails
                                        }
                                    }
                                    
                                    // Return to parent
                                    finish()
                                }
                            } else {
                                finish()
                            }
                        }
                    )
                }
            }
        }
        
        // Initialize ToneGenerator for feedback sound
        try {
            // This runs after setContent, but the save callback reads the field only when the user
            // saves, which happens after onCreate has finished.
            toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)
        } catch (e: Exception) {
            // Fallback if ToneGenerator fails
            toneGenerator = null
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Frees the generator's audio resources; clearing the field makes any later save callback
        // skip the tone.
        toneGenerator?.release()
        toneGenerator = null
    }
}
