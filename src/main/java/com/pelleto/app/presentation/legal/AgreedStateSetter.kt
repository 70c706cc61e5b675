/*
 * Turns the shared consent MutableState into a plain (Boolean) -> Unit callback.
 */
package com.pelleto.app.presentation.legal

import androidx.compose.runtime.MutableState

class AgreedStateSetter(
    private val agreed: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Readers such as AgreeButton recompose from this write.
        agreed.value = value
    }
}
