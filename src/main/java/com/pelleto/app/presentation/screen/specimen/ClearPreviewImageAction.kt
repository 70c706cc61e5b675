/*
 * Clears the preview image by setting the shared URL state to null when invoked.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

internal class ClearPreviewImageAction(
    private val previewImageUrl: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        previewImageUrl.value = null
    }
}
