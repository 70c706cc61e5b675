/*
 * Dismiss callback that sets the shared duplicate-code dialog flag to false; calling it again
 * leaves the flag false.
 */
package com.pelleto.app.presentation.screen.specimen

internal class DismissDuplicateCodeDialogAction(
    private val showDuplicateCodeDialog: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDuplicateCodeDialog.value = false
    }

}
