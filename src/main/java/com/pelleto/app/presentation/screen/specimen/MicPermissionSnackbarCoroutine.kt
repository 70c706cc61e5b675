/*
 * Shows a snackbar asking for microphone permission; the call suspends until that snackbar goes
 * away.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

class MicPermissionSnackbarCoroutine(
    private val snackbarHostState: SnackbarHostState,
) {
    suspend operator fun invoke() {
        snackbarHostState.showSnackbar("需要麦克风权限才能使用语音输入")
    }
}
