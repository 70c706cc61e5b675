package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

/**
 * Suspends until the snackbar is dismissed. The text is the result without its "ERROR:" marker.
 */
suspend fun ErrorSnackbarCoroutine(snackbarHostState: SnackbarHostState, result: String) {
    snackbarHostState.showSnackbar(result.removePrefix("ERROR:"))
}
