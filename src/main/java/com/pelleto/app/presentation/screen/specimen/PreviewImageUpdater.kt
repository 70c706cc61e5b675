/*
 * Builds a callback that, when run, points the preview at the image's URL, or at null when there
 * is no image.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState
import app.specimen.SpecimenImage

fun previewImageUpdater(
    currentImg: SpecimenImage?,
    previewImageUrl: MutableState<String?>
): () -> Unit {
    return {
        previewImageUrl.value = currentImg?.imageUrl
    }
}
