package com.pelleto.app.presentation.component

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The screens' snackbar host: each message shows as the app's own snackbar card. */
@Composable
fun AppSnackbarHost(hostState: SnackbarHostState, modifier: Modifier = Modifier) {
    SnackbarHost(hostState, modifier, snackbar = SnackbarComposables.snackbarContentLambda)
}
