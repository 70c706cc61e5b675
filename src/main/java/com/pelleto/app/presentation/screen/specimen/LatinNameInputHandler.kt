/*
 * Handles text typed into the Latin name field by storing it and starting a suggestion search. The
 * search runs over the coroutine scope, job holder, version counter, both suggestion lists and
 * both sets of dropdown and loading flags given at construction. The Chinese name state is passed
 * too, so each search call gets the current text of both name fields.
 */
package com.pelleto.app.presentation.screen.specimen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class LatinNameInputHandler(
    private val latinName: androidx.compose.runtime.MutableState<String>,
    private val scope: CoroutineScope,
    private val suggestionJob: androidx.compose.runtime.MutableState<Job?>,
    private val suggestionVersion: androidx.compose.runtime.MutableIntState,
    private val chineseSuggestions: androidx.compose.runtime.MutableState<List<SpeciesSuggestion>>,
    private val latinSuggestions: androidx.compose.runtime.MutableState<List<SpeciesSuggestion>>,
    private val showChineseSuggestions: androidx.compose.runtime.MutableState<Boolean>,
    private val showLatinSuggestions: androidx.compose.runtime.MutableState<Boolean>,
    private val isChineseSuggestionLoading: androidx.compose.runtime.MutableState<Boolean>,
    private val isLatinSuggestionLoading: androidx.compose.runtime.MutableState<Boolean>,
    private val context: android.content.Context,
    private val chineseName: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        latinName.value = value
        // This call comes after the write above, so latinName already holds value when the search
        // starts. Both lists and both sets of flags go in, so a Latin keystroke can reach the
        // Chinese-side state as well.
        searchSuggestions(scope,
            suggestionJob,
            suggestionVersion,
            chineseSuggestions,
            latinSuggestions,
            showChineseSuggestions,
            showLatinSuggestions,
            isChineseSuggestionLoading,
            isLatinSuggestionLoading,
            context,
            chineseName,
            latinName,
            value,
            false
        )
    }

}
