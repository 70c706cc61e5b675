package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class AddSpecimenCameraErrorCoroutine(
    private val snackbarHostState: SnackbarHostState,
    private val e: Exception
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The message is a fixed prefix plus e.message, and a null message appears as "null".
        snackbarHostState.showSnackbar("启动相机失败：" + e.message)
    }
}
