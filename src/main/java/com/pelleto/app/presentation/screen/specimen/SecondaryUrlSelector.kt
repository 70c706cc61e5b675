package com.pelleto.app.presentation.screen.specimen

object SecondaryUrlSelector : (SpeciesSuggestion) -> String {
    /**
     * Returns latinName, or an empty string when it is null, so it never returns null.
     */
    override fun invoke(p1: SpeciesSuggestion): String = p1.latinName ?: ""
}
