/*
 * Shows a message asking the user to wait for the local photo save before submitting, and suspends
 * until the snackbar closes.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

internal suspend fun ShowPhotoSavingSnackbar(
    snackbarHostState: SnackbarHostState,
) {
    snackbarHostState.showSnackbar("照片正在保存到本机，请稍候再提交")
}
