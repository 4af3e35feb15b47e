/*
 * Shows the screen where a voucher of number and amount rows is keyed in and saved. All input
 * state is remembered Compose state created here and passed by reference to the handler objects
 * (KeypadActionHandler, KeywordSelectedHandler and the paste actions), so they read and write the
 * same values, including displayEntries and totalAmount. Digit keys go straight to the active
 * field through onDigit. Other keys, keyword picks and pasted text go through the handlers. Save
 * passes the rows and the total, with appState's date and sales time, to onSaveAndReturn.
 */
package com.valbetia.admin.keypad

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valbetia.admin.ledger.AppState
import com.valbetia.admin.parser.ParsedItem

/** The 25 keywords that the panel offers (shared/KEYWORDS.md). */
private val keywords = listOf(
    "ထိပ်", "နောက်", "အပါ", "ဘရိတ်", "ပါဝါ", "နက္ခတ်", "ညီ", "ကို", "ညီကို", "အပူးစုံ", "စုံပူး", "မပူး",
    "စုံစုံ", "မမ", "စုံမ", "မစုံ", "ခွေ", "ခွေပူး", "အကပ်", "စုံရှေ့ကပ်", "မရှေ့ကပ်", "စုံနောက်ကပ်",
    "မနောက်ကပ်", "စုံရှေ့နောက်", "မရှေ့နောက်"
)

/**
 * The 16 keys are laid out row by row in a four-column grid. Only single digit characters are
 * typed directly; every other key, including "R" and "/", is sent to onAction by its name.
 */
private val keys = listOf("1", "2", "3", "DELETE", "4", "5", "6", "R", "7", "8", "9", "/", "DELETE_ALL", "0", "ENTER", "OK")

/**
 * Number and amount entry for one commission's submission. Keys other than digits go to
 * KeypadActionHandler; save hands the rows to onSaveAndReturn with appState's date and sales time.
 */
@Composable
fun KeypadScreen(
    appState: AppState,
    onBack: () -> Unit,
    onSaveAndReturn: (items: List<Pair<String, Int>>, total: Int, date: String, timeOfDay: String) -> Unit
) {
    // The Context is read once here for the handlers and paste actions that need one.
    val ctx = LocalContext.current
    // The number field starts active, and onDigit appends to whichever field this names.
    val activeField = remember { mutableStateOf(ActiveField.Number) }
    val numberInput = remember { mutableStateOf("") }
    val amountDigits = remember { mutableStateOf("") }
    val reverseAmountDigits = remember { mutableStateOf("") }
    val editingReverse = remember { mutableStateOf(false) }
    val isReverse = remember { mutableStateOf(false) }
    val selectedKeyword = remember { mutableStateOf<String?>(null) }
    val amountUseSlash = remember { mutableStateOf(false) }
    // When set, the next amount digit replaces amountDigits instead of being appended. In this
    // file only onDigit writes it, and only to clear it.
    val newAmountExpected = remember { mutableStateOf(false) }
    // These are the rows shown in the list and the rows that save sends, keyed by UiEntry.id so
    // that two rows with the same number stay apart.
    val displayEntries = remember { mutableStateListOf<UiEntry>() }
    // The total is kept apart from the rows, and save sends it as it stands rather than summing
    // displayEntries.
    val totalAmount = remember { mutableIntStateOf(0) }
    val showKeywords = remember { mutableStateOf(false) }
    val showPasteDialog = remember { mutableStateOf(false) }
    val pasteText = remember { mutableStateOf("") }
    // savedValidEntries and isFirstPasteAttempt are shared by the paste confirm and clear actions,
    // so they last between dialog openings until cleared.
    val savedValidEntries = remember { mutableStateOf<List<ParsedItem>>(emptyList()) }
    val isFirstPasteAttempt = remember { mutableStateOf(true) }

    // remember has no keys, so the handler is built once with these state objects and from then on
    // sees their current values through them.
    val onAction = remember {
        KeypadActionHandler(ctx, activeField, numberInput, editingReverse, reverseAmountDigits, amountDigits,
            isReverse, selectedKeyword, amountUseSlash, displayEntries, totalAmount, newAmountExpected)
    }
    val onKeyword = remember {
        KeywordSelectedHandler(selectedKeyword, isReverse, numberInput, activeField, amountDigits,
            reverseAmountDigits, editingReverse, amountUseSlash, newAmountExpected)
    }
    val hideKeywords = remember { HideKeywordsAction(showKeywords) }

    // The checks run in order: the number field first, then the reverse amount while it is being
    // edited, then a fresh amount, and otherwise the digit is appended to the amount.
    fun onDigit(d: String) {
        if (activeField.value == ActiveField.Number) {
            numberInput.value += d
            // Without a keyword, the second digit moves focus: typing 2 then 7 gives "27" and the
            // next digit goes to the amount. With a keyword the number field takes any count of
            // digits.
            if (selectedKeyword.value == null && numberInput.value.length >= 2) activeField.value = ActiveField.Amount
        } else if (editingReverse.value) {
            reverseAmountDigits.value += d
        } else if (newAmountExpected.value) {
            // Example: with amountDigits "500" and the flag set, typing 1 gives "1" rather than
            // "5001".
            amountDigits.value = d
            newAmountExpected.value = false
        } else {
            amountDigits.value += d
        }
    }

    Column(Modifier.fillMaxSize().padding(8.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onBack) { Text("←") }
            // The label shows the chosen keyword or "Keywords", and the click toggles the keyword
            // grid.
            OutlinedButton(onClick = ToggleKeywordsAction(showKeywords)) { Text(selectedKeyword.value ?: "Keywords") }
            OutlinedButton(onClick = { showPasteDialog.value = true }) { Text("Paste") }
            // The row ids are dropped here, so only the (number, amount) pairs leave the screen.
            Button(
                onClick = {
                    onSaveAndReturn(displayEntries.map { it.number to it.amount }, totalAmount.intValue,
                        appState.currentDateString, appState.currentTime)
                },
                modifier = Modifier.testTag("save"),
                contentPadding = PaddingValues(horizontal = 4.dp)
            ) { Text("သိမ်းမည်", fontSize = 12.sp) }
        }
        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // " R" marks reverse only outside the slash form; in the slash form the reverse amount
            // shows after '/' in the amount box instead.
            InputBox(
                text = numberInput.value + if (isReverse.value && !amountUseSlash.value) " R" else "",
                active = activeField.value == ActiveField.Number,
                tag = "numberField",
                modifier = Modifier.weight(1f)
            ) { activeField.value = ActiveField.Number }
            // In the slash form this reads like "100/50", with the forward amount before the slash
            // and the reverse amount after it.
            InputBox(
                text = amountDigits.value + if (amountUseSlash.value) "/" + reverseAmountDigits.value else "",
                active = activeField.value == ActiveField.Amount,
                tag = "amountField",
                modifier = Modifier.weight(1f)
            ) { activeField.value = ActiveField.Amount }
        }
        // The Box stacks the keyword grid over the row list when showKeywords is set.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            LazyColumn(Modifier.fillMaxSize()) {
                items(displayEntries, key = { it.id }) { entry ->
                    Row(Modifier.fillMaxWidth().padding(4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text(entry.number, fontSize = 18.sp)
                        Text(entry.amount.toString(), fontSize = 18.sp)
                    }
                }
            }
            // Drawn after the list, so the grid covers it while open.
            if (showKeywords.value) {
                LazyVerticalGrid(GridCells.Fixed(4), Modifier.fillMaxSize()) {
                    items(keywords) { kw ->
                        OutlinedButton(onClick = { onKeyword(kw); hideKeywords() }, modifier = Modifier.padding(2.dp)) {
                            Text(kw, maxLines = 1, fontSize = 12.sp)
                        }
                    }
                }
            }
        }
        Text("စုစုပေါင်း ${totalAmount.intValue}", fontWeight = FontWeight.Bold, modifier = Modifier.testTag("total"))
        LazyVerticalGrid(GridCells.Fixed(4), Modifier.fillMaxWidth().height(240.dp)) {
            items(keys) { key ->
                Button(
                    onClick = { if (key.length == 1 && key[0].isDigit()) onDigit(key) else onAction(key) },
                    modifier = Modifier.padding(2.dp).testTag("key_$key")
                ) { Text(if (key == "DELETE_ALL") "C" else if (key == "DELETE") "⌫" else key, maxLines = 1) }
            }
        }
    }

    // The clear action is built on each composition and serves both an outside dismiss and the
    // cancel button.
    if (showPasteDialog.value) {
        val clearPaste = ClearPasteDialogAction(showPasteDialog, pasteText, savedValidEntries, isFirstPasteAttempt)
        AlertDialog(
            onDismissRequest = clearPaste,
            title = { Text("Paste") },
            text = {
                Column {
                    OutlinedTextField(
                        value = pasteText.value,
                        onValueChange = PasteTextUpdater(pasteText),
                        modifier = Modifier.fillMaxWidth().height(200.dp).testTag("pasteText")
                    )
                    // Fills pasteText from the clipboard through PasteFromClipboardAction.
                    TextButton(onClick = PasteFromClipboardAction(ctx, pasteText)) { Text("Clipboard") }
                }
            },
            confirmButton = {
                TextButton(
                    onClick = PasteConfirmAction(ctx, displayEntries, pasteText, savedValidEntries,
                        isFirstPasteAttempt, totalAmount, showPasteDialog),
                    modifier = Modifier.testTag("pasteConfirm")
                ) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = clearPaste) { Text("ပယ်ဖျက်") } }
        )
    }
}

@Composable
private fun InputBox(text: String, active: Boolean, tag: String, modifier: Modifier, onClick: () -> Unit) {
    Box(
        modifier
            .height(48.dp)
            .clickable(onClick = onClick)
            .testTag(tag)
            .padding(2.dp)
    ) {
        androidx.compose.material3.Surface(
            border = BorderStroke(if (active) 2.dp else 1.dp, if (active) Color(0xFF1565C0) else Color.Gray),
            modifier = Modifier.fillMaxSize()
        ) {
            Text(text, fontSize = 20.sp, modifier = Modifier.padding(8.dp))
        }
    }
}
