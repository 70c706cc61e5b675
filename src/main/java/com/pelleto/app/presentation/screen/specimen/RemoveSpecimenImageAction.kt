/*
 * Click action that deletes one existing specimen image. It launches
 * EditSpecimenRemoveImageCoroutine in the given scope and passes it the image URL, the snackbar
 * host, the strings and the image list state.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import app.locale.LocaleStrings
import app.specimen.SpecimenImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RemoveSpecimenImageAction(
    private val specimenId: Int,
    private val snackbarHostState: SnackbarHostState,
    private val isSaving: MutableState<Boolean>,
    private val existingImages: MutableState<List<SpecimenImage>>,
    private val image: SpecimenImage,
    private val strings: LocaleStrings,
    private val scope: CoroutineScope
) : () -> Unit {override fun  invoke() {
    // Clicks do nothing while isSaving is true, and images with a null imageUrl are skipped; this
    // class only reads isSaving and never sets it.
    if (!isSaving.value) {
        image.imageUrl?.let { url ->
            scope.launch {
                EditSpecimenRemoveImageCoroutine(
                    specimenId = specimenId,
                    imageUrl = url,
                    snackbarHostState = snackbarHostState,
                    strings = strings,
                    existingImages = existingImages
                )(this)
            }
        }
    }
}
}
