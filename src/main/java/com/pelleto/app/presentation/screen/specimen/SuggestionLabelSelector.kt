/*
 * Maps a suggestion to its Latin name, or an empty string when that name is null.
 */
package com.pelleto.app.presentation.screen.specimen

class SuggestionLabelSelector : (SpeciesSuggestion) -> String {
    override fun invoke(it: SpeciesSuggestion): String = it.latinName.orEmpty()
    companion object { val LABEL_SELECTOR = SuggestionLabelSelector() }
}
