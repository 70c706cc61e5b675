/*
 * Presents the species-identification part of the specimen form as a lazy-list item. It holds a
 * fixed set of identification values, suggestion lists, loading flags and change callbacks. On
 * invoke it passes all of them unchanged into StepTwoSpecimenFormCardContent inside a FormCard. No
 * state is read or written here; edits travel back only through the callbacks.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Fields are plain values rather than states, so a new instance must be built whenever any of them
 * changes. Otherwise the card keeps showing what was captured at construction.
 */
internal class IdentificationSectionItem(
    private val isIdentified: Boolean,
    private val familyChinese: String,
    private val familyLatin: String,
    private val orderChinese: String,
    private val orderLatin: String,
    private val chineseName: String,
    private val onChineseNameChange: (String) -> Unit,
    private val showChineseSuggestions: Boolean,
    private val chineseSuggestions: List<SpeciesSuggestion>,
    private val onSuggestionSelected: (SpeciesSuggestion) -> Unit,
    private val isChineseSuggestionLoading: Boolean,
    private val latinName: String,
    private val onLatinNameChange: (String) -> Unit,
    private val showLatinSuggestions: Boolean,
    private val latinSuggestions: List<SpeciesSuggestion>,
    private val isLatinSuggestionLoading: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
    // Chinese and Latin names each have their own show flag, suggestion list and loading flag, but
    // both lists share the single onSuggestionSelected callback.
    FormCard(title = "\u7269\u79cd\u9274\u5b9a") {
        StepTwoSpecimenFormCardContent(
            isIdentified = isIdentified,
            familyChinese = familyChinese,
            familyLatin = familyLatin,
            orderChinese = orderChinese,
            orderLatin = orderLatin,
            chineseName = chineseName,
            onChineseNameChange = onChineseNameChange,
            showChineseSuggestions = showChineseSuggestions,
            chineseSuggestions = chineseSuggestions,
            onSuggestionSelected = onSuggestionSelected,
            isChineseSuggestionLoading = isChineseSuggestionLoading,
            latinName = latinName,
            onLatinNameChange = onLatinNameChange,
            showLatinSuggestions = showLatinSuggestions,
            latinSuggestions = latinSuggestions,
            isLatinSuggestionLoading = isLatinSuggestionLoading
        )
    }
    }
}
