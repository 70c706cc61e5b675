/*
 * Shows a fixed snackbar saying the longitude is outside -180° to 180°, suspending until the
 * snackbar is dismissed.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

/**
 * 显示经度超出范围的提示
 * @param snackbarHostState Snackbar 宿主状态
 */
suspend fun LongitudeRangeSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("经度超出有效范围(-180°~180°)")
}
