/*
 * Shows a fixed snackbar saying the latitude is outside -90° to 90°, suspending until the snackbar
 * is dismissed.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

/**
 * 显示纬度超出范围的提示
 * @param snackbarHostState Snackbar 宿主状态
 */
suspend fun LatitudeRangeSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("纬度超出有效范围(-90°~90°)")
}
