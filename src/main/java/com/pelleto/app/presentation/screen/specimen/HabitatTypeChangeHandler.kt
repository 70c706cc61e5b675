package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

internal class HabitatTypeChangeHandler(
    private val habitatType: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Stores the selected value exactly as given, with no validation or trimming.
        habitatType.value = it
    }
}
