package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

class SuggestionSelectedHandler2(
    private val suggestionJob: MutableState<Job?>,
    private val suggestionVersion: MutableIntState,
    private val chineseName: MutableState<String>,
    private val latinName: MutableState<String>,
    private val familyChinese: MutableState<String>,
    private val familyLatin: MutableState<String>,
    private val orderChinese: MutableState<String>,
    private val orderLatin: MutableState<String>,
    private val isIdentified: MutableState<Boolean>,
    private val showChineseSuggestions: MutableState<Boolean>,
    private val showLatinSuggestions: MutableState<Boolean>,
    private val isChineseSuggestionLoading: MutableState<Boolean>,
    private val isLatinSuggestionLoading: MutableState<Boolean>
) : (SpeciesSuggestion) -> Unit {
    override fun invoke(suggestion: SpeciesSuggestion) {
        // The running lookup is stopped and the version moves on before any field changes. After
        // that, the earlier version is no longer current.
        suggestionJob.value?.cancel()
        suggestionVersion.intValue++
        chineseName.value = suggestion.chineseName ?: chineseName.value
        latinName.value = suggestion.latinName ?: latinName.value
        // A missing family or order value becomes an empty string, so no taxonomy from an earlier
        // pick remains.
        familyChinese.value = suggestion.familyChinese ?: ""
        familyLatin.value = suggestion.familyLatin ?: ""
        orderChinese.value = suggestion.orderChinese ?: ""
        orderLatin.value = suggestion.orderLatin ?: ""
        // Recomputed after both names are merged, so a kept name still counts.
        isIdentified.value = chineseName.value.isNotEmpty() || latinName.value.isNotEmpty()
        showChineseSuggestions.value = false
        showLatinSuggestions.value = false
        clearFlag(isChineseSuggestionLoading)
        resetFlag(isLatinSuggestionLoading)
    }
}
