/*
 * Writes a fixed index into the selection state. For example, idx 2 given to ImageCarouselItem's
 * state shows the third image with the label "3 / n".
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableIntState

class SelectImageAction(
    private val selectedImageIndex: MutableIntState,
    private val idx: Int
) : () -> Unit {

    override fun invoke() {
        selectedImageIndex.intValue = idx
    }
}
