/*
 * Sets the shared step counter back to zero, so every reader of currentStep sees step 0.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableIntState

class ResetStepAction(
    private val currentStep: MutableIntState
) : () -> Unit {

    override fun invoke() {
        currentStep.intValue = 0
    }
}
