/*
 * Handles an edit of the Latin name field: it stores the text, recomputes whether the specimen
 * counts as identified, and then starts a suggestion search for that text. All the state it
 * touches is shared Compose state passed in. So the Chinese name, suggestion lists, visibility
 * flags and loading flags are the same objects the rest of the screen reads.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class LatinNameChangeHandler(
    private val latinName: MutableState<String>,
    private val chineseName: MutableState<String>,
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
        // Stored before the query starts, so searchSuggestions sees the new Latin name along with the
        // current Chinese one.
        latinName.value = value
        // The specimen counts as identified while either name is non-empty, so clearing the Latin
        // text while a Chinese name remains leaves it true.
        isIdentified.value = chineseName.value.isNotEmpty() || value.isNotEmpty()
        // Passing isChineseQuery = false tells searchSuggestions that the text came from the Latin
        // field, and the raw value goes in as the query.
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
            isChineseQuery = false
        )
    }
}
