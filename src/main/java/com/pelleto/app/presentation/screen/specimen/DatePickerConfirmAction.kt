package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@OptIn(ExperimentalMaterial3Api::class)
class DatePickerConfirmAction(
    private val datePickerState: DatePickerState,
    private val collectDate: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // With no date chosen, collectDate keeps its old value, but the picker still closes. The
        // picker's millis are the chosen day's UTC midnight, so they are formatted in UTC.
        datePickerState.selectedDateMillis?.let { ms ->
            collectDate.value =
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(ms))
        }
        showDatePicker.value = false
    }
}
