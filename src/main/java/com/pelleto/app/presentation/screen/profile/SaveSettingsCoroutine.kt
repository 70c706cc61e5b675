/*
 * Saves the trimmed prefix and collector name through AuthManager, then reports the result in a
 * snackbar. A failure produces an error snackbar instead of propagating.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.pelleto.app.data.remote.AuthManager

internal class SaveSettingsCoroutine(
    private val snackbarHostState: SnackbarHostState,
    private val codePrefix: MutableState<String>,
    private val collector: MutableState<String>
) {

    suspend fun run() {
        try {
            // Only the saved copies are trimmed; the states keep the text as typed. An entry made
            // only of spaces is saved as an empty string.
            val prefix = codePrefix.value.trim()
            val collectorName = collector.value.trim()
            AuthManager.saveCodePrefix(prefix)
            AuthManager.saveCollectorName(collectorName)
            snackbarHostState.showSnackbar("\u8bbe\u7f6e\u5df2\u4fdd\u5b58")
        } catch (e: Exception) {
            // If saveCodePrefix throws, saveCollectorName is skipped. A null message appears as
            // "null" in the snackbar text.
            snackbarHostState.showSnackbar("\u4fdd\u5b58\u5931\u8d25: ${e.message}")
        }
    }
}
