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

/**
 * Fills the names, family and order from [suggestion] after stopping the running lookup, then
 * closes both dropdowns and clears their loading flags. SuggestionSelectedHandler2 adds the
 * identified flag on top.
 */
internal fun applySuggestion(
    suggestionJob: androidx.compose.runtime.MutableState<Job?>,
    suggestionVersion: androidx.compose.runtime.MutableIntState,
    chineseName: androidx.compose.runtime.MutableState<String>,
    latinName: androidx.compose.runtime.MutableState<String>,
    familyChinese: androidx.compose.runtime.MutableState<String>,
    familyLatin: androidx.compose.runtime.MutableState<String>,
    orderChinese: androidx.compose.runtime.MutableState<String>,
    orderLatin: androidx.compose.runtime.MutableState<String>,
    showChineseSuggestions: androidx.compose.runtime.MutableState<Boolean>,
    showLatinSuggestions: androidx.compose.runtime.MutableState<Boolean>,
    isChineseSuggestionLoading: androidx.compose.runtime.MutableState<Boolean>,
    isLatinSuggestionLoading: androidx.compose.runtime.MutableState<Boolean>,
    suggestion: SpeciesSuggestion
) {
    suggestionJob.value?.cancel()
    suggestionVersion.intValue++
    chineseName.value = suggestion.chineseName ?: chineseName.value
    latinName.value = suggestion.latinName ?: latinName.value
    familyChinese.value = suggestion.familyChinese ?: ""
    familyLatin.value = suggestion.familyLatin ?: ""
    orderChinese.value = suggestion.orderChinese ?: ""
    orderLatin.value = suggestion.orderLatin ?: ""
    showChineseSuggestions.value = false
    showLatinSuggestions.value = false
    clearFlag(isChineseSuggestionLoading)
    resetFlag(isLatinSuggestionLoading)
}
