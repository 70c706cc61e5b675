package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

/**
 * Suspends until the snackbar is dismissed. The text is built from the "ERROR:" marker and the
 * result.
 */
suspend fun ErrorSnackbarCoroutine(snackbarHostState: SnackbarHostState, result: String) {
    snackbarHostState.showSnackbar(kotlin.text.q.A0("ERROR:", result))
}
