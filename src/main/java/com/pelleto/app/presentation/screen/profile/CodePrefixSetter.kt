package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableState

/**
 * Callback that writes each new value, upper-cased and cut to 4 characters, into the shared
 * state, so every composable reading it recomposes with the new prefix.
 */
class CodePrefixSetter(private val codePrefix: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        codePrefix.value = value.uppercase().take(4)
    }
}
