/*
 * Adds one thumbnail item per specimen image to a lazy list, and every item shares the same
 * selected-index state.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import app.specimen.SpecimenImage

class ImageRowContent(
    private val images: List<SpecimenImage>,
    private val selectedImageIndex: MutableIntState
) {
    operator fun invoke(scope: LazyListScope) {
        // No key is given, so each item is identified by its position.
        scope.items(
            count = images.size,
            key = null,
            contentType = IndexedNullMapper(images),
            itemContent = { index -> ImageThumbnailItem(images, selectedImageIndex)(this, index) }
        )
    }
}
