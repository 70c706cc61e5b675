/*
 * Runs one delayed species lookup and writes the results into either the Chinese-name or the
 * Latin-name suggestion state. A shared version counter makes sure only the latest search's
 * results and loading-flag reset take effect.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun speciesSearchJob(
    version: Int,
    keyword: String,
    isChineseName: Boolean,
    context: Context,
    suggestionVersion: MutableIntState,
    chineseName: MutableState<String>,
    latinName: MutableState<String>,
    chineseSuggestions: MutableState<List<SpeciesSuggestion>>,
    showChineseSuggestions: MutableState<Boolean>,
    latinSuggestions: MutableState<List<SpeciesSuggestion>>,
    showLatinSuggestions: MutableState<Boolean>,
    isChineseSuggestionLoading: MutableState<Boolean>,
    isLatinSuggestionLoading: MutableState<Boolean>,
) {
    try {
        // Waits 200 ms before searching. If the job is cancelled during this wait, no lookup runs,
        // but the finally block still does.
        delay(200L)
        val suggestions = withContext(Dispatchers.IO) {
            SpeciesSearcher.searchSpecies(context, keyword)
        }
        // If the counter no longer equals this job's version (for example 3 against 4), the
        // results are discarded.
        if (version != suggestionVersion.intValue) return
        val currentKeyword = if (isChineseName) chineseName.value else latinName.value
        // Results are also dropped if the field's text has changed since the search began.
        if (keyword != currentKeyword) return
        if (isChineseName) {
            chineseSuggestions.value = suggestions
            showChineseSuggestions.value = suggestions.isNotEmpty()
        } else {
            latinSuggestions.value = suggestions
            showLatinSuggestions.value = suggestions.isNotEmpty()
        }
    } finally {
        // Only the job matching the current version clears both loading flags, so a stale job
        // cannot clear a newer search's flags. This also runs on cancellation or on an exception.
        if (version == suggestionVersion.intValue) {
            clearFlag(isChineseSuggestionLoading)
            clearFlag(isLatinSuggestionLoading)
        }
    }
}
