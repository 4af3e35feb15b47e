package com.valbetia.admin

/** A commission agent; percentage is the commission rate, kept as typed. */
data class Commission(
    val commissionId: String,
    val name: String,
    val code: String,
    val percentage: String,
    val initialAmount: String,
    val sortOrder: Long
) {
    val commissionRate: String get() = percentage
}

/** A sales time (draw): multiplier is the payout per unit staked, commission a percentage. */
data class SalesTime(
    val id: String,
    val name: String,
    val multiplier: Int,
    val commission: Int
) : java.io.Serializable

data class SummaryResult(
    val totalSales: Int,
    val commission: Int,
    val netAfterCommission: Int,
    val winningStake: Int,
    val totalPayouts: Int,
    val netProfitLoss: Int,
    val isProfit: Boolean,
    val winningNumber: String
)

data class BreakResult(val signed: Int)
