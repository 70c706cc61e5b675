/*
 * Fetches species-name suggestions for whichever name field is being edited and writes them into
 * the caller's Compose state. The caller bumps suggestionVersion before each launch. A result is
 * applied only if its version is still current and its keyword still equals that field's text, so
 * overtaken searches are dropped.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 搜索种名（SpeciesSearcher.searchSpecies 传入 Context）。
 */
internal suspend fun searchSpeciesCoroutine(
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
    isLatinSuggestionLoading: MutableState<Boolean>
) {
    try {
        // Debounce: if the coroutine is cancelled during this 200 ms wait, the search never runs.
        delay(200)
        val results = withContext(Dispatchers.IO) {
            SpeciesSearcher.searchSpecies(context, keyword)
        }

        if (version == suggestionVersion.intValue) {
            val currentText = if (isChineseName) chineseName.value else latinName.value
            if (keyword == currentText) {
                if (isChineseName) {
                    chineseSuggestions.value = results
                    showChineseSuggestions.value = results.isNotEmpty()
                } else {
                    latinSuggestions.value = results
                    showLatinSuggestions.value = results.isNotEmpty()
                }
            }
        }
    } finally {
        // Only the newest search clears the loading flags. This way an older search that finishes
        // late cannot end a newer search's loading state. Both flags are cleared no matter which
        // field searched.
        if (version == suggestionVersion.intValue) {
            isChineseSuggestionLoading.value = false
            isLatinSuggestionLoading.value = false
        }
    }
}
