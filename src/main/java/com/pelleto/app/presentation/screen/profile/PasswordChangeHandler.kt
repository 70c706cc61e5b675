/*
 * Writes each new password text into shared state, for use as a text field's change callback.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableState

class PasswordChangeHandler(private val password: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        password.value = value
    }
}
