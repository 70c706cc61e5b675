/*
 * Draws the date field's trailing icon button: a click runs an OpenDatePickerAction built over the
 * shared showDatePicker state, and DatePickerIconContent draws the icon.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.locale.LocaleStrings

internal class DatePickerIconButtonContent(
    private val showDatePicker: MutableState<Boolean>,
    private val strings: LocaleStrings,
) {
    @Composable
    operator fun invoke() {
        // The remember call has no keys, so the first action instance is kept across
        // recompositions, along with the showDatePicker it captured.
        val onClick: Function0<Unit> = remember { OpenDatePickerAction(showDatePicker) }

        IconButton(onClick) { DatePickerIconContent(strings)() }
    }
}
