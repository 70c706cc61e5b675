/*
 * Handles one speech result string by updating shared Compose state for the description and the
 * listening flag.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Appends recognized speech to the description, or reports an "ERROR:" result in a snackbar. */
class SpeechResultHandler(
    private val snackbarHostState: SnackbarHostState,
    private val description: MutableState<String>,
    private val isListening: MutableState<Boolean>,
    private val scope: CoroutineScope,
) : (String) -> Unit {
    override fun invoke(result: String) {
        if (result.startsWith("ERROR:")) {
            // The snackbar runs as its own coroutine in scope, so this handler returns at once.
            scope.launch { ErrorSnackbarCoroutine(snackbarHostState, result) }
        } else if (result.isNotEmpty()) {
            // Text is appended with no separator, so "ab" followed by "cd" gives "abcd".
            description.value = description.value + result
        }
        // Listening ends after every result, including errors and empty strings.
        isListening.value = false
    }
}
