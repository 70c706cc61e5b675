/*
 * Shows a snackbar with a camera-start failure text followed by the exception message; a null
 * message appears as "null".
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

suspend fun CameraErrorSnackbarEffect(snackbarHostState: SnackbarHostState, e: Exception) {
    snackbarHostState.showSnackbar("启动相机失败：" + e.message)
}
