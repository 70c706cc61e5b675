/*
 * Closes the delete dialog only; unlike DeleteDialogConfirmAction, no deletion is launched.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

class DismissDeleteDialogAction(private val showDeleteDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showDeleteDialog.value = false }
}
