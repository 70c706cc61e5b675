/*
 * Shows a fixed snackbar asking for at least one photo; show suspends until that snackbar is
 * dismissed.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

internal class PhotoRequiredSnackbarTask(
    private val snackbarHostState: SnackbarHostState,
) {
    /**
     * 功能：展示“请至少拍摄一张照片”的底部提示。
     * 输入：无
     * 输出：无
     */
    suspend fun show() {
        snackbarHostState.showSnackbar("请至少拍摄一张照片")
    }
}
