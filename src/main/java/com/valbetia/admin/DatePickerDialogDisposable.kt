/*
 * Wraps a DatePickerDialog as a Compose effect result, so disposing the effect dismisses the
 * dialog.
 */
package com.valbetia.admin

import android.app.DatePickerDialog

import androidx.compose.runtime.DisposableEffectResult

internal class DatePickerDialogDisposable(
    private val datePickerDialog: DatePickerDialog
) : DisposableEffectResult {
    override fun dispose() {
        datePickerDialog.dismiss()
    }
}
