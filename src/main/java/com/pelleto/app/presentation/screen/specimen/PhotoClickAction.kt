/*
 * Wraps a photo click callback with its Uri as a no-argument action.
 */
package com.pelleto.app.presentation.screen.specimen

import android.net.Uri

class PhotoClickAction(
    private val onPhotoClick: (Uri) -> Unit,
    private val uri: Uri,
) : () -> Unit {
    override fun invoke() {
        onPhotoClick(uri)
    }
}
