/*
 * Writes the chosen substrate type into the shared form state, replacing any previous value.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

class SubstrateTypeSetter(
    private val substrateType: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(type: String) {
        substrateType.value = type
    }
}
