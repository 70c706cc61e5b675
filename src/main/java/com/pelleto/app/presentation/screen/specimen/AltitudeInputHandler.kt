/*
 * Callback that writes each typed altitude string into the shared state as it is, with no parsing
 * or validation.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

internal class AltitudeInputHandler(
    private val altitude: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        altitude.value = value
    }
}
