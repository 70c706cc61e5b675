package com.pelleto.app.presentation.screen.specimen

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * Opens the system picker, which hands back a list of URIs.
 */
class OpenGalleryAction(
    private val galleryLauncher: ManagedActivityResultLauncher<String, List<Uri>>
) : () -> Unit {

    override fun invoke() {
        galleryLauncher.launch("image/*")
    }
}
