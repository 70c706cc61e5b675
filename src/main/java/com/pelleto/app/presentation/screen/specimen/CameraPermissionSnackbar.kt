package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

/**
 * Tells the user that taking photos needs the camera permission.
 */
internal suspend fun CameraPermissionSnackbar(snackbarHostState: SnackbarHostState) {
    // Suspends until the snackbar is dismissed or times out, so callers wait.
    snackbarHostState.showSnackbar("需要相机权限才能拍照")
}
