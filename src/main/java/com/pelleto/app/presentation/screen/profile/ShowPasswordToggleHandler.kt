/*
 * Copies each checked value from a toggle into the shared showPassword state.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableState

class ShowPasswordToggleHandler(private val showPassword: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        showPassword.value = checked
    }
}
