package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

class HabitatTypeSetter(
    private val habitatType: MutableState<String>
) : (String) -> Unit {

    /**
     * Stores the value unchanged, so empty or blank strings are kept as given.
     */
    override fun invoke(value: String) {
        val typeAccess = habitatTypes
        habitatType.value = value
    }
}
