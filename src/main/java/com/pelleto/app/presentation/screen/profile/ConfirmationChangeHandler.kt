/*
 * Writes each new confirmation text into shared state, for use as a text field's change callback.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableState

class ConfirmationChangeHandler(private val confirmation: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        confirmation.value = value
    }
}
