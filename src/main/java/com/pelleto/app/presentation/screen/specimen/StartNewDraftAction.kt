/*
 * Resets the species-suggestion state and starts a fresh capture draft pre-filled with a generated
 * specimen code, the current collector name and today's date. It first cancels any pending
 * suggestion job, then clears both suggestion lists and their flags. Finally it writes the draft
 * into LocalCaptureStore while holding a lock on that object.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.pelleto.app.data.local.CaptureDraft
import com.pelleto.app.data.local.LocalCaptureStore
import com.pelleto.app.data.remote.AuthManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job

class StartNewDraftAction(
    private val context: Context,
    private val suggestionJob: MutableState<Job?>,
    private val suggestionVersion: MutableIntState,
    private val chineseSuggestions: MutableState<List<SpeciesSuggestion>>,
    private val latinSuggestions: MutableState<List<SpeciesSuggestion>>,
    private val showChineseSuggestions: MutableState<Boolean>,
    private val showLatinSuggestions: MutableState<Boolean>,
    private val isChineseSuggestionLoading: MutableState<Boolean>,
    private val isLatinSuggestionLoading: MutableState<Boolean>,
    private val collectorName: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        suggestionJob.value?.cancel(null)
        // The counter is raised on every call, so each new draft gets a version number that
        // differs from the previous one.
        suggestionVersion.intValue = suggestionVersion.intValue + 1
        chineseSuggestions.value = emptyList()
        latinSuggestions.value = emptyList()
        showChineseSuggestions.value = false
        showLatinSuggestions.value = false
        clearFlag(isChineseSuggestionLoading)
        clearFlag(isLatinSuggestionLoading)
        var code = AuthManager.generateSpecimenCode()
        var applicationContext = context.applicationContext
        var collector = collectorName.value
        // Locale.ROOT keeps the output in ASCII digits whatever the device locale is, and the date
        // follows the device time zone.
        var date = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
        var map = mapOf("code" to code, "collector" to collector, "date" to date)
        var draft = CaptureDraft(values = map)
        // A new draft is only started while no save is in progress
        synchronized(LocalCaptureStore) {
            // If a save is running, this draft is discarded and the store keeps its current draft,
            // but the suggestion reset above has already happened.
            if (!LocalCaptureStore.savingState.value) {
                LocalCaptureStore.draftState.value = draft
                LocalCaptureStore.startNew(applicationContext)
            }
        }
        // The error is cleared outside the lock, and it is cleared even when no draft was started.
        LocalCaptureStore.errorState.value = ""
    }
}
