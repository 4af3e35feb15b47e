/*
 * Turns one keypad input (typed digits, an optional keyword, an amount, a reverse amount and two
 * flags) into the number and amount rows it stands for. expandToEntries takes one of three paths.
 * Plain two-digit input gets an optional reversed row. The keyword that needs a '/' pairs the
 * digits before it with the digits after it. Any other keyword goes to keywordNumbers, which
 * builds numbers from the distinct typed digits or falls back to fixedSets. UiEntry and
 * ActiveField are the row and focus types that the keypad screen keeps in its state.
 */
package com.valbetia.admin.keypad

/** One row of the keypad's list; id keeps rows with the same number apart. */
data class UiEntry(val number: String, val amount: Int, val id: Long)

/**
 * Names the input box that receives keypad digits.
 */
enum class ActiveField { Number, Amount }

/**
 * All hundred numbers "00" to "99", zero-padded so that every string has exactly two characters
 * and it[0] and it[1] are always valid.
 */
private val allNumbers = (0..99).map { "%02d".format(it) }
private val evenDigits = "02468"
private val oddDigits = "13579"

/**
 * Puts every first character before every second character, in the order of firsts; pairs("02",
 * "13") gives 01, 03, 21, 23, so the count is the product of the two lengths.
 */
private fun pairs(firsts: String, seconds: String) = firsts.flatMap { a -> seconds.map { b -> "$a$b" } }

/** The fixed sets, which need no typed digit. */
private val fixedSets: Map<String, List<String>> = mapOf(
    "ပါဝါ" to listOf("05", "50", "16", "61", "27", "72", "38", "83", "49", "94"),
    "နက္ခတ်" to listOf("07", "70", "18", "81", "24", "42", "35", "53", "69", "96"),
    "ညီ" to listOf("01", "12", "23", "34", "45", "56", "67", "78", "89", "90"),
    "ကို" to listOf("10", "21", "32", "43", "54", "65", "76", "87", "98", "09"),
    "အပူးစုံ" to (0..9).map { "$it$it" },
    "စုံပူး" to evenDigits.map { "$it$it" },
    "မပူး" to oddDigits.map { "$it$it" },
    "စုံစုံ" to pairs(evenDigits, evenDigits),
    "မမ" to pairs(oddDigits, oddDigits),
    "စုံမ" to pairs(evenDigits, oddDigits),
    "မစုံ" to pairs(oddDigits, evenDigits),
).let { it + ("ညီကို" to it.getValue("ညီ") + it.getValue("ကို")) }

/** The numbers that a keyword gives for the typed digits (the distinct digits of the input). */
private fun keywordNumbers(keyword: String, digits: List<Char>): List<String> = when (keyword) {
    "ထိပ်" -> digits.flatMap { d -> (0..9).map { "$d$it" } }
    "နောက်" -> digits.flatMap { d -> (0..9).map { "$it$d" } }
    "အပါ" -> digits.flatMap { d -> allNumbers.filter { d in it } }
    "ဘရိတ်" -> digits.flatMap { d -> allNumbers.filter { (it[0] - '0' + (it[1] - '0')) % 10 == d - '0' } }
    "ခွေ" -> digits.flatMap { a -> digits.filter { it != a }.map { b -> "$a$b" } }
    "ခွေပူး" -> digits.flatMap { a -> digits.map { b -> "$a$b" } }
    "စုံရှေ့ကပ်" -> digits.flatMap { d -> evenDigits.map { "$it$d" } }
    "မရှေ့ကပ်" -> digits.flatMap { d -> oddDigits.map { "$it$d" } }
    "စုံနောက်ကပ်" -> digits.flatMap { d -> evenDigits.map { "$d$it" } }
    "မနောက်ကပ်" -> digits.flatMap { d -> oddDigits.map { "$d$it" } }
    "စုံရှေ့နောက်" -> keywordNumbers("စုံရှေ့ကပ်", digits) + keywordNumbers("စုံနောက်ကပ်", digits)
    "မရှေ့နောက်" -> keywordNumbers("မရှေ့ကပ်", digits) + keywordNumbers("မနောက်ကပ်", digits)
    else -> fixedSets[keyword].orEmpty()
}

/**
 * The (number, amount) entries that one OK gives (see shared/KEYWORDS.md): no amount of 0 or
 * less, no number twice (the first stays), and an empty list for input the keyword can't use.
 */
fun expandToEntries(
    number: String,
    keyword: String?,
    amount: Int,
    reverseAmount: Int,
    isReverse: Boolean,
    useSlash: Boolean
): List<Pair<String, Int>> {
    // Reversed rows take reverseAmount only in the slash amount form; otherwise they take the same
    // amount as the forward row.
    val backAmount = if (useSlash) reverseAmount else amount
    val entries: List<Pair<String, Int>> = when (keyword) {
        null -> {
            // Plain input must be exactly two digits, so "5" or "123" gives no rows at all.
            if (!Regex("""\d{2}""").matches(number)) return emptyList()
            // A double such as "55" gets no reversed row because it would repeat itself, while
            // "27" with reverse on gives 27 and 72.
            listOf(number to amount) + if (isReverse && number[0] != number[1]) listOf(number.reversed() to backAmount) else emptyList()
        }
        "အကပ်" -> {
            if ('/' !in number) return emptyList()
            // For "12/34" front is [1, 2] and back is [3, 4], giving 13, 14, 23, 24. Non-digits
            // are dropped and repeats removed, and limit 2 leaves any later '/' inside the back
            // part, where it is filtered out.
            val (front, back) = number.split('/', limit = 2).map { part -> part.filter { it.isDigit() }.toList().distinct() }
            val forward = pairs(front.joinToString(""), back.joinToString(""))
            forward.map { it to amount } + if (isReverse) forward.map { it.reversed() to backAmount } else emptyList()
        }
        else -> {
            // The digits are made distinct, so "112" gives [1, 2] and no digit's numbers are
            // produced twice.
            val digits = number.filter { it.isDigit() }.toList().distinct()
            // Fixed-set keywords need no digits, and every other keyword needs at least one.
            if (keyword !in fixedSets && digits.isEmpty()) return emptyList()
            // Every keyword row takes the forward amount; isReverse and reverseAmount play no part
            // on this path.
            keywordNumbers(keyword, digits).map { it to amount }
        }
    }
    // Rows with an amount of 0 or less are dropped, which also removes reversed rows when the
    // reverse amount is 0. Overlapping lists keep the first copy: the combined even front and back
    // lists both give 22 for the digit 2.
    return entries.filter { it.second > 0 }.distinctBy { it.first }
}
