package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.SpeechRecognizer
import androidx.appcompat.app.t_2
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
    /**
     * The old recognizer is destroyed and the state cleared before a new one is created, so the
     * state never holds a destroyed recognizer alongside a live one.
     */
    override fun run() {
        val sr = speechRecognizerState.value
        if (sr != null) {
            sr.destroy()
        }
        speechRecognizerState.value = null
        val newSr = SpeechRecognizer.createSpeechRecognizer(context)
        speechRecognizerState.value = newSr
        val listener = SpeechResultHandler(snackbarHostState, descriptionState, isListeningState, scope)
        // SpeechRecognizer must be driven from the main thread, so this work is posted to the main
        // looper.
        Handler(Looper.getMainLooper()).post(t_2(10, newSr, listener))
        // This is set at once, before the posted work runs.
        isListeningState.value = true
    }
}
