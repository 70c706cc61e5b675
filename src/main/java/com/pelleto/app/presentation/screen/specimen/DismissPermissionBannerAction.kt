/*
 * Dismiss callback that sets the shared permission banner flag to false; calling it again leaves
 * the flag false.
 */
package com.pelleto.app.presentation.screen.specimen

internal class DismissPermissionBannerAction(
    private val showPermissionBanner: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showPermissionBanner.value = false
    }

}
