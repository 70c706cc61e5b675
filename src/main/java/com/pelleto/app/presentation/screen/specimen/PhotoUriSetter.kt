/*
 * Stores a received Uri in the shared preview state, so composables that read previewPhotoUri
 * recompose to show it.
 */
package com.pelleto.app.presentation.screen.specimen

import android.net.Uri
import androidx.compose.runtime.MutableState

class PhotoUriSetter(
    private val previewPhotoUri: MutableState<Uri?>
) : (Uri) -> Unit {

    override fun invoke(uri: Uri) {
        previewPhotoUri.value = uri
    }
}
