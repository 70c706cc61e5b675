/*
 * Deletes one image of a specimen on the server and updates the screen to match. On a successful
 * response, it removes every local image with that URL and confirms. Otherwise it reports the HTTP
 * code, or the exception message if the call throws.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.pelleto.app.data.remote.ApiClient
import kotlinx.coroutines.CoroutineScope
import app.locale.LocaleStrings
import app.specimen.SpecimenImage

internal class EditSpecimenRemoveImageCoroutine(
    private val specimenId: Int,
    private val imageUrl: String,
    private val snackbarHostState: SnackbarHostState,
    private val strings: LocaleStrings,
    private val existingImages: MutableState<List<SpecimenImage>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = ApiClient.ApiService.deleteSpecimenImage(specimenId, imageUrl)
            if (response.isSuccessful) {
                // The local list changes only after the server confirms, so a failed delete leaves
                // the image visible.
                existingImages.value = existingImages.value.filterNot {
                    it.imageUrl == imageUrl
                }
                snackbarHostState.showSnackbar(strings.imageDeletedMessage)
            } else {
                snackbarHostState.showSnackbar(String.format(strings.imageDeleteFailedFormat, response.code()))
            }
        } catch (e: Exception) {
            snackbarHostState.showSnackbar(String.format(strings.imageDeleteErrorFormat, e.message))
        }
    }
}
