/*
 * Handles each edit of the Chinese-name field: it stores the new text, recomputes whether the
 * specimen counts as identified, and then hands the text to searchSuggestions as a Chinese query.
 * All state it reads or writes comes in as Compose state holders, so the handler itself keeps
 * none.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Implementing (String) -> Unit lets an instance be passed wherever a plain text-change callback
 * is expected.
 */
class ChineseNameChangeHandler(
    private val chineseName: MutableState<String>,
    private val latinName: MutableState<String>,
    private val isIdentified: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val suggestionJob: MutableState<Job?>,
    private val suggestionVersion: MutableIntState,
    private val chineseSuggestions: MutableState<List<SpeciesSuggestion>>,
    private val latinSuggestions: MutableState<List<SpeciesSuggestion>>,
    private val showChineseSuggestions: MutableState<Boolean>,
    private val showLatinSuggestions: MutableState<Boolean>,
    private val isChineseSuggestionLoading: MutableState<Boolean>,
    private val isLatinSuggestionLoading: MutableState<Boolean>,
    private val context: Context
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Written before searchSuggestions runs, so the chineseName holder passed to it already
        // holds the new text.
        chineseName.value = value
        // Identified if either name is non-empty: clearing the Chinese name while the Latin name
        // is "Abies" keeps it true, and only both empty gives false.
        isIdentified.value = value.isNotEmpty() || latinName.value.isNotEmpty()
        // The Chinese text goes in through query, and isChineseQuery = true marks it as
        // Chinese.
        searchSuggestions(
            scope = scope,
            suggestionJob = suggestionJob,
            suggestionVersion = suggestionVersion,
            chineseSuggestions = chineseSuggestions,
            latinSuggestions = latinSuggestions,
            showChineseSuggestions = showChineseSuggestions,
            showLatinSuggestions = showLatinSuggestions,
            isChineseSuggestionLoading = isChineseSuggestionLoading,
            isLatinSuggestionLoading = isLatinSuggestionLoading,
            context = context,
            chineseName = chineseName,
            latinName = latinName,
            query = value,
            isChineseQuery = true
        )
    }
}
