package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

/**
 * Text-change callback that stores the entered value in specimenCode as typed.
 */
class SpecimenCodeSetter(
    private val specimenCode: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        specimenCode.value = value
    }
}
