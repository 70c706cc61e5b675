/*
 * Shows one fixed snackbar with no action button and suspends until it is dismissed.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

/**
 * 媒体位置权限被拒绝时，展示说明。
 */
suspend fun MediaLocationPermissionSnackbarEffect(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar(
        message = "未获原始照片位置权限，无法读取该照片的 EXIF 坐标"
    )
}
