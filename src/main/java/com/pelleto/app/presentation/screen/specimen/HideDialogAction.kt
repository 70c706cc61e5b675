/*
 * A function object that sets the dialog flag state to false when invoked.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

private class HideDialogAction(private val showDialog: MutableState<Boolean>) : () -> Unit { override fun invoke() { showDialog.value = false } }
