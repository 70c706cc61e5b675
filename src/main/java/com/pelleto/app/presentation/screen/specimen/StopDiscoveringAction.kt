/*
 * A no-argument callback that only sets the shared discovering flag to false.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

class StopDiscoveringAction(private val discovering: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        discovering.value = false
    }
}
