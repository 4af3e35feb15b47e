package com.valbetia.admin.ledger

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.valbetia.admin.store.SellerPrefs

/**
 * The ledger's current date (yyyy-MM-dd) and sales-time id, read from SellerPrefs, and a key that
 * screens bump after a change so that what they computed is read again.
 */
class AppState {
    var currentDateString by mutableStateOf("")
    var currentTime by mutableStateOf("")
    var refreshKey by mutableIntStateOf(0)

    init {
        reload(appContext)
    }

    /** Reads the date and sales time from SellerPrefs, on creation and again as a screen that shows them opens. */
    fun reload(ctx: Context) {
        currentDateString = SellerPrefs.getSelectedDate(ctx)
        currentTime = SellerPrefs.getCurrentSalesTimeId(ctx)
    }

    companion object {
        /** The application context, for the stores that take no Context. */
        lateinit var appContext: Context
            private set

        fun setAppContext(ctx: Context) {
            appContext = ctx.applicationContext
        }
    }
}
