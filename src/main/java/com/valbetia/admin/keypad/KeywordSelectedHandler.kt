/*
 * Applies a keyword choice: it stores the keyword, clears reverse mode and both amount fields, and
 * picks which field gets the next input. Keywords in the direct set go straight to Amount, while
 * the others wait in Number for a number to be typed first.
 */
package com.valbetia.admin.keypad

import androidx.compose.runtime.MutableState

class KeywordSelectedHandler(
    private val selectedKeywordState: MutableState<String?>,
    private val isReverseState: MutableState<Boolean>,
    private val numberInputState: MutableState<String>,
    private val activeFieldState: MutableState<ActiveField>,
    private val amountDigitsState: MutableState<String>,
    private val reverseAmountDigitsState: MutableState<String>,
    private val editingReverseState: MutableState<Boolean>,
    private val amountUseSlashState: MutableState<Boolean>,
    private val newAmountExpectedState: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(kw: String) {
        selectedKeywordState.value = kw
        isReverseState.value = false

        val directAmountKeywords = setOf("ပါဝါ", "ညီ", "ကို", "ညီကို", "အပူးစုံ", "စုံပူး", "မပူး", "စုံစုံ", "မမ", "စုံမ", "မစုံ", "နက္ခတ်")

        val isDirect = directAmountKeywords.contains(kw)

        val onePieceKeywords = setOf("ထိပ်", "နောက်", "စုံရှေ့ကပ်", "စုံနောက်ကပ်", "စုံရှေ့နောက်", "မရှေ့ကပ်", "မနောက်ကပ်", "မရှေ့နောက်", "ဘရိတ်", "အပါ")
        // A one-piece keyword skips number entry only when exactly one character is already typed;
        // for example, input "5" with ထိပ် goes to Amount, but "56" or empty input stays in
        // Number.
        val isOnePiece = numberInputState.value.length == 1 && onePieceKeywords.contains(kw)

        activeFieldState.value = if (isDirect || isOnePiece) ActiveField.Amount else ActiveField.Number

        amountDigitsState.value = ""
        reverseAmountDigitsState.value = ""
        editingReverseState.value = false
        amountUseSlashState.value = false
        // numberInput is not cleared, so a number typed before the keyword is chosen survives the
        // change.
        newAmountExpectedState.value = true
    }
    }
