/*
 * Binds one photo URI to the removal callback, so a per-photo button gets a click handler that
 * takes no arguments.
 */
package com.pelleto.app.presentation.screen.specimen

internal class RemovePhotoAction(
    private val onRemovePhoto: (android.net.Uri) -> Unit,
    private val uri: android.net.Uri
) : () -> Unit {
    override fun invoke() {
        onRemovePhoto(uri)
    }

}
