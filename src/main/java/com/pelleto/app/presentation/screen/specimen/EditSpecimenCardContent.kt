/*
 * Renders the species section of the specimen edit form. It has a Chinese name field and a Latin
 * name field, and each one runs a delayed species lookup and shows a dropdown of matches. Below
 * them are plain Chinese and Latin fields for family and order. All state arrives as MutableState
 * parameters, so the caller owns it. Both name fields share one suggestionJob and one
 * suggestionVersion counter: every new lookup or selection raises the version, and a finished
 * lookup writes its results only if the version has not changed since it started. Picking a match
 * fills both names and any non-blank family and order values.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelleto.app.presentation.component.FormTextField
import com.pelleto.app.presentation.component.SectionTitleText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.locale.LocaleStrings

/**
 * Lookups from both name fields are launched in scope, so they stop when that scope is cancelled.
 * Context is only handed on to SpeciesSearcher.searchSpecies.
 */
@Composable
fun ColumnScope.editSpecimenCardContent(
    strings: LocaleStrings,
    chineseName: MutableState<String>,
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
    latinName: MutableState<String>,
    familyChinese: MutableState<String>,
    familyLatin: MutableState<String>,
    orderChinese: MutableState<String>,
    orderLatin: MutableState<String>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        SectionTitleText(strings.speciesSectionTitle)
        Spacer(Modifier.height(12.dp))

        Column(
            verticalArrangement = Arrangement.Top
        ) {
            // On each edit, control characters are filtered out and the result is stored. A blank
            // result then clears the suggestion state; any other result starts a new lookup.
            FormTextField(
                value = chineseName.value,
                onValueChange = { value ->
                    val normalized = filterChineseInput(value)
                    chineseName.value = normalized
                    // Clearing the name while a Latin lookup is pending leaves that lookup running.
                    if (normalized.isNotBlank() || !isLatinSuggestionLoading.value) {
                        // Cancelling the previous job makes the lookup wait for a pause in typing.
                        // If two letters are typed within 400 ms, the first job is cancelled
                        // during its delay, so only a search for the latest text runs.
                        suggestionJob.value?.cancel()
                        suggestionJob.value = null
                    }
                    if (normalized.isBlank()) {
                        // Latin suggestion state is reset only when the Latin field is also empty,
                        // so clearing the Chinese name does not close a Latin dropdown that
                        // belongs to Latin text the user has typed.
                        chineseSuggestions.value = emptyList()
                        showChineseSuggestions.value = false
                        isChineseSuggestionLoading.value = false
                        if (latinName.value.isBlank()) {
                            latinSuggestions.value = emptyList()
                            showLatinSuggestions.value = false
                            isLatinSuggestionLoading.value = false
                        }
                    } else {
                        // Starting a Chinese lookup hides and empties the Latin list, so at most
                        // one dropdown is filled at a time.
                        showChineseSuggestions.value = true
                        showLatinSuggestions.value = false
                        isChineseSuggestionLoading.value = true
                        isLatinSuggestionLoading.value = false
                        latinSuggestions.value = emptyList()
                        // The new version is written before the launch and captured by the
                        // coroutine. For example, the counter is 3 and this search captures 4. If
                        // another keystroke raises the counter to 5, this search sees 5 != 4 when
                        // it returns and drops its results.
                        val version = suggestionVersion.intValue + 1
                        suggestionVersion.intValue = version
                        suggestionJob.value = scope.launch {
                            // Cancellation during this delay happens outside the try, so neither
                            // the catch nor the finally block runs for a job cancelled while it is
                            // still waiting.
                            delay(400)
                            try {
                                // The search runs on the IO dispatcher with the filtered text as
                                // typed, surrounding spaces included. The Latin field trims its
                                // text instead.
                                val results = withContext(Dispatchers.IO) { SpeciesSearcher.searchSpecies(
                                    context = context,
                                    keyword = normalized
                                ) }
                                // A newer edit or a selection has raised the version since this
                                // search started, so its results are stale.
                                if (suggestionVersion.intValue != version) {
                                    return@launch
                                }
                                chineseSuggestions.value = results
                                latinSuggestions.value = emptyList()
                                // An empty result list closes the dropdown, and the finally block
                                // then clears loading, so neither the list nor the searching hint
                                // is shown.
                                showChineseSuggestions.value = results.isNotEmpty()
                                showLatinSuggestions.value = false
                            } catch (_: Exception) {
                                // A cancellation during the search also arrives here, because
                                // CancellationException is an Exception. If the canceller raised
                                // the version, this block returns early. Otherwise it clears the
                                // same state the canceller has already cleared.
                                if (suggestionVersion.intValue != version) {
                                    return@launch
                                }
                                chineseSuggestions.value = emptyList()
                                latinSuggestions.value = emptyList()
                                showChineseSuggestions.value = false
                                showLatinSuggestions.value = false
                            } finally {
                                // Only the current search may switch loading off, so an older
                                // search that finishes late cannot hide the hint of a newer one.
                                if (suggestionVersion.intValue == version) {
                                    isChineseSuggestionLoading.value = false
                                }
                            }
                        }
                    }
                    Unit
                },
                label = strings.chineseNameLabel,
                modifier = Modifier.fillMaxWidth()
            )

            // The dropdown takes precedence over the searching hint, which appears only while a
            // lookup is pending and the field is not blank.
            if (showChineseSuggestions.value && chineseSuggestions.value.isNotEmpty()) {
                // A selection cancels any pending lookup and raises the version, so an in-flight
                // search cannot reopen a list. The chosen Chinese name replaces the field, and a
                // null one keeps the trimmed current text. The Latin name is taken only if it is
                // non-blank. Family and order fields are overwritten only by non-blank values, so
                // a sparse match keeps what the user typed.
                SpeciesSuggestionDropdown(
                    suggestions = chineseSuggestions.value,
                    onSelect = { suggestion ->
                        suggestionJob.value?.cancel()
                        suggestionJob.value = null
                        suggestionVersion.intValue += 1
                        chineseName.value = suggestion.chineseName ?: chineseName.value.trim()
                        latinName.value = suggestion.latinName?.takeIf { it.isNotBlank() } ?: latinName.value.trim()
                        if (!suggestion.familyChinese.isNullOrBlank()) {
                            familyChinese.value = suggestion.familyChinese
                        }
                        if (!suggestion.familyLatin.isNullOrBlank()) {
                            familyLatin.value = suggestion.familyLatin
                        }
                        if (!suggestion.orderChinese.isNullOrBlank()) {
                            orderChinese.value = suggestion.orderChinese
                        }
                        if (!suggestion.orderLatin.isNullOrBlank()) {
                            orderLatin.value = suggestion.orderLatin
                        }
                        showChineseSuggestions.value = false
                        showLatinSuggestions.value = false
                        isChineseSuggestionLoading.value = false
                        isLatinSuggestionLoading.value = false
                    },
                    displayKey = { it.chineseName ?: "" },
                    subKey = { it.latinName ?: "" }
                )
            } else if (isChineseSuggestionLoading.value && chineseName.value.isNotBlank()) {
                SpeciesSuggestionAssist(strings.localeAssistSearching, highlight = true)
            }
        }

        Spacer(Modifier.height(12.dp))

        Column(
            verticalArrangement = Arrangement.Top
        ) {
            // The Latin field uses the same flow as the Chinese one, with two differences. It
            // always cancels the pending job, and it searches only when the trimmed text has at
            // least two characters.
            FormTextField(
                value = latinName.value,
                onValueChange = { value ->
                    val normalized = filterLatinInput(value)
                    latinName.value = normalized
                    suggestionJob.value?.cancel()
                    suggestionJob.value = null
                    if (normalized.isBlank()) {
                        // Unlike the Chinese field, clearing this field also empties the Chinese
                        // dropdown, whatever the Chinese field holds.
                        chineseSuggestions.value = emptyList()
                        latinSuggestions.value = emptyList()
                        showChineseSuggestions.value = false
                        showLatinSuggestions.value = false
                        isChineseSuggestionLoading.value = false
                        isLatinSuggestionLoading.value = false
                        // This returns from the callback lambda only. Because the version is not
                        // raised here, a search cancelled mid-flight still passes its version
                        // check and clears the same state again.
                        return@FormTextField
                    }

                    val trimmedLatin = normalized.trim()
                    if (trimmedLatin.length < 2) {
                        // For example, " a " trims to "a" with length 1: all suggestion state is
                        // reset, no search starts, and the too-short hint below is shown instead.
                        chineseSuggestions.value = emptyList()
                        latinSuggestions.value = emptyList()
                        showChineseSuggestions.value = false
                        showLatinSuggestions.value = false
                        isChineseSuggestionLoading.value = false
                        isLatinSuggestionLoading.value = false
                        return@FormTextField
                    }

                    showLatinSuggestions.value = true
                    showChineseSuggestions.value = false
                    isChineseSuggestionLoading.value = false
                    isLatinSuggestionLoading.value = true
                    chineseSuggestions.value = emptyList()

                    val version = suggestionVersion.intValue + 1
                    suggestionVersion.intValue = version
                    suggestionJob.value = scope.launch {
                        // This is the same 400 ms wait as the Chinese field. An edit during the
                        // wait cancels the job before any search runs.
                        delay(400)
                        try {
                            // The trimmed text is searched, so surrounding spaces do not change
                            // the query.
                            val results = withContext(Dispatchers.IO) { SpeciesSearcher.searchSpecies(
                                context = context,
                                keyword = trimmedLatin
                            ) }
                            // The results are stale if a later edit or a selection has raised the
                            // version.
                            if (suggestionVersion.intValue != version) {
                                return@launch
                            }
                            latinSuggestions.value = results
                            chineseSuggestions.value = emptyList()
                            showLatinSuggestions.value = results.isNotEmpty()
                            showChineseSuggestions.value = false
                        } catch (_: Exception) {
                            if (suggestionVersion.intValue != version) {
                                return@launch
                            }
                            latinSuggestions.value = emptyList()
                            chineseSuggestions.value = emptyList()
                            showLatinSuggestions.value = false
                            showChineseSuggestions.value = false
                        } finally {
                            // Loading is cleared only by the search that is still current.
                            if (suggestionVersion.intValue == version) {
                                isLatinSuggestionLoading.value = false
                            }
                        }
                    }
                    Unit
                },
                label = strings.latinNameLabel,
                modifier = Modifier.fillMaxWidth()
            )

            // Only one of three things shows: the results list, the searching hint while a lookup
            // is pending, or the too-short hint when the trimmed text has exactly one character.
            if (showLatinSuggestions.value && latinSuggestions.value.isNotEmpty()) {
                // This mirrors the Chinese selection with the roles swapped. A null Latin name
                // keeps the trimmed typed text, and the Chinese name is replaced only by a
                // non-blank value.
                SpeciesSuggestionDropdown(
                    suggestions = latinSuggestions.value,
                    onSelect = { suggestion ->
                        suggestionJob.value?.cancel()
                        suggestionJob.value = null
                        suggestionVersion.intValue += 1
                        latinName.value = suggestion.latinName ?: latinName.value.trim()
                        chineseName.value = suggestion.chineseName?.takeIf { it.isNotBlank() } ?: chineseName.value.trim()
                        if (!suggestion.familyChinese.isNullOrBlank()) {
                            familyChinese.value = suggestion.familyChinese
                        }
                        if (!suggestion.familyLatin.isNullOrBlank()) {
                            familyLatin.value = suggestion.familyLatin
                        }
                        if (!suggestion.orderChinese.isNullOrBlank()) {
                            orderChinese.value = suggestion.orderChinese
                        }
                        if (!suggestion.orderLatin.isNullOrBlank()) {
                            orderLatin.value = suggestion.orderLatin
                        }
                        showLatinSuggestions.value = false
                        showChineseSuggestions.value = false
                        isLatinSuggestionLoading.value = false
                        isChineseSuggestionLoading.value = false
                    },
                    displayKey = { it.latinName ?: "" },
                    subKey = { it.chineseName ?: "" }
                )
            } else if (isLatinSuggestionLoading.value && latinName.value.isNotBlank()) {
                SpeciesSuggestionAssist(strings.latinSuggestionSearching, highlight = true)
            } else if (latinName.value.isNotBlank() && latinName.value.trim().length < 2) {
                // This matches the length check in the change callback, so the hint shows whenever
                // a lookup was skipped for text that was too short.
                SpeciesSuggestionAssist(strings.latinNameTooShortHint)
            }
        }

        Spacer(Modifier.height(12.dp))

        // Each field has weight 1f, so the two family fields split the row width equally. They
        // only filter their input and never trigger a lookup.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            FormTextField(
                value = familyChinese.value,
                onValueChange = { familyChinese.value = filterChineseInput(it) },
                label = strings.familyLabel + strings.chineseLabel,
                modifier = Modifier.weight(1f)
            )

            FormTextField(
                value = familyLatin.value,
                onValueChange = { familyLatin.value = filterLatinInput(it) },
                label = strings.familyLabel + strings.latinLabel,
                modifier = Modifier.weight(1f)
            )
        }

        Spacer(Modifier.height(12.dp))

        // Like the family row, these order fields filter input but do not search or take part in
        // suggestion state.
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            FormTextField(
                value = orderChinese.value,
                onValueChange = { orderChinese.value = filterChineseInput(it) },
                label = strings.orderLabel + strings.chineseLabel,
                modifier = Modifier.weight(1f)
            )

            FormTextField(
                value = orderLatin.value,
                onValueChange = { orderLatin.value = filterLatinInput(it) },
                label = strings.orderLabel + strings.latinLabel,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/** Drops line breaks and other control characters, which a one-line name field cannot hold. */
internal fun filterChineseInput(value: String): String = value.filterNot { it.isISOControl() }

/** As [filterChineseInput], and drops Chinese characters too: a Latin name is written in letters. */
internal fun filterLatinInput(value: String): String =
    filterChineseInput(value).filterNot { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN }
