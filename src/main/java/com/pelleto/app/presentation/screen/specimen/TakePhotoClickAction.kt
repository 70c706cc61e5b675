/*
 * Adapter that forwards a no-argument click to the onTakePhoto callback.
 */
package com.pelleto.app.presentation.screen.specimen

internal class TakePhotoClickAction(
    private val onTakePhoto: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onTakePhoto()
    }

}
