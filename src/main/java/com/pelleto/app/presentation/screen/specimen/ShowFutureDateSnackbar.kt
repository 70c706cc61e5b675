/*
 * Shows a fixed snackbar saying the collection date cannot be in the future, suspending until the
 * snackbar is dismissed.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

/**
 * 显示采集日期不能是未来时间的提示
 * @param snackbarHostState Snackbar 宿主状态
 */
suspend fun ShowFutureDateSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("采集日期不能是未来时间")
}
