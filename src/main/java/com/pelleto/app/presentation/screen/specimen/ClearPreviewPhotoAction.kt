/*
 * A function object that sets the preview photo Uri state to null when invoked.
 */
package com.pelleto.app.presentation.screen.specimen

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class ClearPreviewPhotoAction(private val previewPhotoUri: MutableState<Uri?>) : () -> Unit { override fun invoke() { previewPhotoUri.value = null } }
