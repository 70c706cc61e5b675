package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

class IdentifyingSuggestionSelectHandler(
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
        // The running lookup is stopped and the version moves on before any field changes; a
        // missing family or order value becomes an empty string, so no taxonomy from an earlier
        // pick remains.
        applySuggestion(
            suggestionJob, suggestionVersion, chineseName, latinName, familyChinese, familyLatin, orderChinese,
            orderLatin, showChineseSuggestions, showLatinSuggestions, isChineseSuggestionLoading,
            isLatinSuggestionLoading, suggestion,
        )
        // Recomputed after both names are merged, so a kept name still counts.
        isIdentified.value = chineseName.value.isNotEmpty() || latinName.value.isNotEmpty()
    }
}
