/*
 * Returns a suggestion's Chinese name, or an empty string when it is null.
 */
package com.pelleto.app.presentation.screen.specimen

object ChineseNameOrEmptySelector : (SpeciesSuggestion) -> String {
    override fun invoke(suggestion: SpeciesSuggestion): String = suggestion.chineseName ?: ""
}
