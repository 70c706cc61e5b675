/*
 * Shows the localized gallery result message in a snackbar when run. showSnackbar suspends until
 * the snackbar is dismissed or its action is performed.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import app.locale.LocaleStrings

internal class EditSpecimenGallerySnackbarCoroutine(
    private val snackbarHostState: SnackbarHostState,
    private val strings: LocaleStrings
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar(strings.galleryResultMessage)
    }
}
