/*
 * Plain JUnit tests of expandToEntries and CopyLogic.parse that need no Android runtime.
 * expandToEntries takes a number text, an optional keyword, an amount, a second amount and two
 * flags, and returns (number, amount) pairs. numbers fixes the amount at 100, the second amount at
 * 0 and the last flag at false, and keeps only the numbers.
 */
package com.valbetia.admin

import com.valbetia.admin.keypad.expandToEntries
import com.valbetia.admin.parser.CopyLogic
import com.valbetia.admin.parser.ParsedItem
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules under keypad entry: keyword expansion (shared/KEYWORDS.md) and pasted lines. */
class KeypadRulesTest {
    private fun numbers(number: String, keyword: String?, isReverse: Boolean = false) =
        expandToEntries(number, keyword, 100, 0, isReverse, false).map { it.first }

    @Test
    fun plainNumbersAndReverse() {
        // With the fifth flag on, the reverse 21 is added. When the last flag is also on, the
        // reverse takes the second amount (40); otherwise it takes the main amount.
        assertEquals(listOf("12" to 100, "21" to 40), expandToEntries("12", null, 100, 40, true, true))
        assertEquals(listOf("12" to 100, "21" to 100), expandToEntries("12", null, 100, 40, true, false))
        // A double such as 11 reverses to itself, so it appears once.
        assertEquals(listOf("11" to 100), expandToEntries("11", null, 100, 0, true, false))
        // With the last flag on and a second amount of 0, the reverse is dropped.
        assertEquals(listOf("12" to 100), expandToEntries("12", null, 100, 0, true, true))
        // A single digit with no keyword gives nothing, and so does an amount of 0.
        assertEquals(emptyList<Pair<String, Int>>(), expandToEntries("1", null, 100, 0, false, false))
        assertEquals(emptyList<Pair<String, Int>>(), expandToEntries("12", null, 0, 0, false, false))
    }

    @Test
    fun digitKeywords() {
        assertEquals((30..39).map { "$it" }, numbers("3", "ထိပ်"))
        assertEquals((0..9).map { "${it}3" }, numbers("3", "နောက်"))
        assertEquals(19, numbers("3", "အပါ").size)
        // Every result's two digits sum to the given digit mod 10. For 0 that gives 00, then pairs
        // summing to 10.
        assertEquals(listOf("09", "18", "27", "36", "45", "54", "63", "72", "81", "90"), numbers("9", "ဘရိတ်"))
        assertEquals(listOf("00", "19", "28", "37", "46", "55", "64", "73", "82", "91"), numbers("0", "ဘရိတ်"))
        // Three digits give every ordered pair of distinct digits, 3 × 2 = 6. The next keyword
        // also keeps doubles, so two digits give 2 × 2 = 4.
        assertEquals(listOf("12", "13", "21", "23", "31", "32"), numbers("123", "ခွေ"))
        assertEquals(listOf("11", "12", "21", "22"), numbers("12", "ခွေပူး"))
        // Even first digits paired with 5, then 5 paired with odd second digits.
        assertEquals(listOf("05", "25", "45", "65", "85"), numbers("5", "စုံရှေ့ကပ်"))
        assertEquals(listOf("51", "53", "55", "57", "59"), numbers("5", "မနောက်ကပ်"))
        assertEquals(9, numbers("5", "မရှေ့နောက်").size) // 55 stands once
        assertEquals(emptyList<String>(), numbers("", "ထိပ်"))
    }

    @Test
    fun fixedSetsNeedNoDigits() {
        // Pairs whose digits differ by 5, each followed by its reverse.
        assertEquals(listOf("05", "50", "16", "61", "27", "72", "38", "83", "49", "94"), numbers("", "ပါဝါ"))
        assertEquals(20, numbers("", "ညီကို").size)
        assertEquals(listOf("11", "33", "55", "77", "99"), numbers("", "မပူး"))
        assertEquals(25, numbers("", "စုံမ").size)
        // 5 even first digits × 5 odd second digits = 25 numbers.
        assertEquals(true, numbers("", "စုံမ").all { (it[0] - '0') % 2 == 0 && (it[1] - '0') % 2 == 1 })
    }

    @Test
    fun betweenKeywordNeedsASlash() {
        // Each digit before the slash pairs with each digit after it, 2 × 2 = 4. With both flags
        // on, the reverse 31 takes the second amount, 50.
        assertEquals(listOf("13" to 100, "14" to 100, "23" to 100, "24" to 100), expandToEntries("12/34", "အကပ်", 100, 0, false, false))
        assertEquals(listOf("13" to 100, "31" to 50), expandToEntries("1/3", "အကပ်", 100, 50, true, true))
        // Without a slash, this keyword gives nothing.
        assertEquals(emptyList<Pair<String, Int>>(), expandToEntries("12", "အကပ်", 100, 0, false, false))
    }

    @Test
    fun copiedLinesAreReadBack() {
        val result = CopyLogic.parse("12=500\n\n34R=100\n55R=20\n7=10\nabc")
        // Blank lines are skipped. R adds the reverse at the same amount, and the double 55 is
        // kept once.
        assertEquals(listOf(ParsedItem("12", 500), ParsedItem("34", 100), ParsedItem("43", 100), ParsedItem("55", 20)), result.successfulItems)
        // The one-digit 7=10 and the line without = come back as invalid, in input order.
        assertEquals(listOf("7=10", "abc"), result.invalidLines)
    }
}
