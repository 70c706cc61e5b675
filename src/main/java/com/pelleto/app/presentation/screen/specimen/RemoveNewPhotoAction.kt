/*
 * Removes a photo from the new-photo state by assigning a filtered list that drops every entry
 * equal to uri.
 */
package com.pelleto.app.presentation.screen.specimen

import android.net.Uri
import androidx.compose.runtime.MutableState

class RemoveNewPhotoAction(
    private val newPhotos: MutableState<List<Uri>>,
    private val uri: Uri
) : () -> Unit {override fun  invoke() {
    newPhotos.value = newPhotos.value.filter { it != uri }
}
}
