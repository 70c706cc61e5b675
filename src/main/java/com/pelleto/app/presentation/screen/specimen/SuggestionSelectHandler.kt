package com.pelleto.app.presentation.screen.specimen

import kotlinx.coroutines.Job

/**
 * Applies a picked suggestion by handing everything to applySuggestion. That includes the running
 * search job and version counter as well as the fields to fill.
 */
internal class SuggestionSelectHandler(
    private val suggestionJob: androidx.compose.runtime.MutableState<Job?>,
    private val suggestionVersion: androidx.compose.runtime.MutableIntState,
    private val chineseName: androidx.compose.runtime.MutableState<String>,
    private val latinName: androidx.compose.runtime.MutableState<String>,
    private val familyChinese: androidx.compose.runtime.MutableState<String>,
    private val familyLatin: androidx.compose.runtime.MutableState<String>,
    private val orderChinese: androidx.compose.runtime.MutableState<String>,
    private val orderLatin: androidx.compose.runtime.MutableState<String>,
    private val showChineseSuggestions: androidx.compose.runtime.MutableState<Boolean>,
    private val showLatinSuggestions: androidx.compose.runtime.MutableState<Boolean>,
    private val isChineseSuggestionLoading: androidx.compose.runtime.MutableState<Boolean>,
    private val isLatinSuggestionLoading: androidx.compose.runtime.MutableState<Boolean>
) : (SpeciesSuggestion) -> Unit {
    override fun invoke(suggestion: SpeciesSuggestion) {
        // applySuggestion receives the name, family and order fields and both sets of dropdown and
        // loading flags.
        applySuggestion(
            suggestionJob,
            suggestionVersion,
            chineseName,
            latinName,
            familyChinese,
            familyLatin,
            orderChinese,
            orderLatin,
            showChineseSuggestions,
            showLatinSuggestions,
            isChineseSuggestionLoading,
            isLatinSuggestionLoading,
            suggestion
        )
    }

}
