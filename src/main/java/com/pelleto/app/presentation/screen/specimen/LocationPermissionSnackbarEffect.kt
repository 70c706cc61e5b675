/*
 * Suspends until the snackbar is dismissed, so it must be called from a coroutine.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

/**
 * 位置权限未授予时，展示提示。
 */
suspend fun LocationPermissionSnackbarEffect(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("采集坐标需要精确位置权限；可继续保存标本并手动补充地点")
}
