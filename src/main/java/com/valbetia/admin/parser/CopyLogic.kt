package com.valbetia.admin.parser

data class ParsedItem(val number: String, val amount: Int)

/**
 * Reads pasted voucher lines: "NN=AMOUNT" is one item, "NNR=AMOUNT" two (NN and its reverse).
 * Blank lines are skipped; any other line is invalid and kept for correction.
 */
object CopyLogic {
    data class Result(val successfulItems: List<ParsedItem>, val invalidLines: List<String>)

    private val line = Regex("""^(\d{2})([Rr]?)\s*=\s*(\d+)$""")

    fun parse(text: String): Result {
        val items = mutableListOf<ParsedItem>()
        val invalid = mutableListOf<String>()
        for (raw in text.lines()) {
            val trimmed = raw.trim()
            if (trimmed.isEmpty()) continue
            val m = line.matchEntire(trimmed)
            val amount = m?.groupValues?.get(3)?.toIntOrNull()
            if (m == null || amount == null) {
                invalid.add(trimmed)
                continue
            }
            val number = m.groupValues[1]
            items.add(ParsedItem(number, amount))
            if (m.groupValues[2].isNotEmpty() && number.reversed() != number) items.add(ParsedItem(number.reversed(), amount))
        }
        return Result(items, invalid)
    }
}
