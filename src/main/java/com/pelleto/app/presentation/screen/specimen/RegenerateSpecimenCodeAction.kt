/*
 * Swaps in a newly generated specimen code and closes the duplicate code dialog.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState
import com.pelleto.app.data.remote.AuthManager

class RegenerateSpecimenCodeAction(
    private val specimenCode: MutableState<String>,
    private val showDuplicateCodeDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Advances the sequence before the new code is generated from AuthManager.
        AuthManager.incrementSequence()
        specimenCode.value = AuthManager.generateSpecimenCode()
        showDuplicateCodeDialog.value = false
    }
}
