/*
 * Restarts speech recognition when run. It destroys any recognizer held in shared state, creates a
 * new one and starts free-form listening in zh-CN. Results pass through SpeechRecognizerListener
 * to SpeechResultHandler, which gets the snackbar, description, listening flag and scope.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.SpeechRecognizer
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class SpeechRecognizerRestarter(
    private val context: Context, 
    private val snackbarHostState: SnackbarHostState, 
    private val speechRecognizerState: MutableState<SpeechRecognizer?>, 
    private val descriptionState: MutableState<String>, 
    private val isListeningState: MutableState<Boolean>, 
    private val scope: CoroutineScope
) : Runnable {
    override fun run() {
        // The old instance is freed and the state is cleared before the new recognizer replaces
        // it.
        val oldRecognizer = speechRecognizerState.value
        if (oldRecognizer != null) {
            oldRecognizer.destroy()
        }
        speechRecognizerState.value = null
        val recognizer = SpeechRecognizer.createSpeechRecognizer(context)
        speechRecognizerState.value = recognizer
        val resultHandler = SpeechResultHandler(snackbarHostState, descriptionState, isListeningState, scope)
        // Listener setup and startListening are posted to the main looper. The post runs later, so
        // the lines after it execute first.
        Handler(Looper.getMainLooper()).post {
            recognizer.setRecognitionListener(SpeechRecognizerListener(resultHandler))
            recognizer.startListening(
                Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN")
            )
        }
        // The flag is set at once, before the posted start has run, so it reads true while
        // recognition is still starting.
        isListeningState.value = true
    }
}
