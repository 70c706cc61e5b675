/*
 * Writes each new habitat type string straight into the shared Compose state when invoked.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

internal class HabitatTypeChangeHandler(
    private val habitatType: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        habitatType.value = it
    }
}
