/*
 * Maps a species suggestion to its Chinese name, or to an empty string when the name is null.
 */
package com.pelleto.app.presentation.screen.specimen

class NullToEmptyString : (SpeciesSuggestion) -> String {
    override fun invoke(it: SpeciesSuggestion): String =
        it.chineseName ?: ""

    companion object {
        val NullToEmpty = NullToEmptyString()
    }
}
