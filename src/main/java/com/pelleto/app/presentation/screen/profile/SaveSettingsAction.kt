/*
 * Click callback that starts a coroutine in the given scope running SaveSettingsCoroutine with the
 * snackbar host and both setting states, so the caller returns at once instead of waiting for it.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SaveSettingsAction(
    private val snackbarHostState: SnackbarHostState,
    private val codePrefix: MutableState<String>,
    private val collector: MutableState<String>,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        scope.launch { SaveSettingsCoroutine(snackbarHostState, codePrefix, collector).run() }
    }
}
