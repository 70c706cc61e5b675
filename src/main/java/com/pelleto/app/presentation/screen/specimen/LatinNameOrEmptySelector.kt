/*
 * Returns a suggestion's Latin name, or an empty string when it is null.
 */
package com.pelleto.app.presentation.screen.specimen

object LatinNameOrEmptySelector : (SpeciesSuggestion) -> String {
    override fun invoke(suggestion: SpeciesSuggestion): String = suggestion.latinName ?: ""
}
