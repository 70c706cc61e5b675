/*
 * Passes the chosen option to onValueChange, then closes the dialog, as a no-argument action.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

class SpecimenValueConfirmAction(
    private val onValueChange: (String) -> Unit,
    private val option: String,
    private val showDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onValueChange(option); showDialog.value = false
    }
}
