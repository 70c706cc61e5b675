/*
 * Text-field callback that writes each edit straight into the shared restore password state.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableState

class RestorePasswordChangeHandler(
    val restorePassword: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(
        value: String,
    ) {
        restorePassword.value = value
    }
}
