package com.pelleto.app.presentation.screen.specimen

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class GalleryPickAction(
    private val galleryLauncher: ManagedActivityResultLauncher<String, List<Uri>>
) : () -> Unit {
    override fun invoke() { galleryLauncher.launch("image/*") }
}
