/*
 * Closes the date picker and leaves collectDate unchanged, unlike DatePickerConfirmAction.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

class DismissDatePickerAction(
    private val showDatePicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDatePicker.value = false
    }
}
