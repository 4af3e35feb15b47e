package com.valbetia.admin.security

import android.content.Context
import java.io.File

/** Refuses rooted devices: a su binary in one of the usual places. */
object SecurityChecker {
    internal val suPaths = mutableListOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su",
        "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
        "/data/local/xbin/su"
    )

    /** (passed, the message to show when it did not). */
    fun performSecurityCheck(ctx: Context): Pair<Boolean, String> {
        val found = suPaths.firstOrNull { File(it).exists() }
            ?: return true to ""
        return false to "Root လုပ်ထားသော ဖုန်းတွင် အသုံးပြု၍ မရပါ။\n($found)"
    }
}
