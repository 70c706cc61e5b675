package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts a suggestion lookup in the local fungus table for the text of one name field
 * ([isChineseQuery] tells which); it replaces any lookup still running. A blank text, or a Latin
 * one shorter than two letters, looks nothing up and closes that field's suggestions.
 */
fun searchSuggestions(
    scope: CoroutineScope,
    suggestionJob: MutableState<Job?>,
    suggestionVersion: MutableIntState,
    chineseSuggestions: MutableState<List<SpeciesSuggestion>>,
    latinSuggestions: MutableState<List<SpeciesSuggestion>>,
    showChineseSuggestions: MutableState<Boolean>,
    showLatinSuggestions: MutableState<Boolean>,
    isChineseSuggestionLoading: MutableState<Boolean>,
    isLatinSuggestionLoading: MutableState<Boolean>,
    context: Context,
    chineseName: MutableState<String>,
    latinName: MutableState<String>,
    query: String,
    isChineseQuery: Boolean,
) {
    suggestionJob.value?.cancel()
    val version = ++suggestionVersion.intValue
    showChineseSuggestions.value = false
    showLatinSuggestions.value = false
    isChineseSuggestionLoading.value = false
    isLatinSuggestionLoading.value = false
    if (query.isBlank() || (!isChineseQuery && query.trim().length < 2)) {
        suggestionJob.value = null
        return
    }
    (if (isChineseQuery) isChineseSuggestionLoading else isLatinSuggestionLoading).value = true
    suggestionJob.value = scope.launch {
        searchSpeciesCoroutine(
            version, query, isChineseQuery, context, suggestionVersion, chineseName, latinName,
            chineseSuggestions, showChineseSuggestions, latinSuggestions, showLatinSuggestions,
            isChineseSuggestionLoading, isLatinSuggestionLoading,
        )
    }
}
