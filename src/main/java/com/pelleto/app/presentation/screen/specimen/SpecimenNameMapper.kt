package com.pelleto.app.presentation.screen.specimen

/**
 * Returns an empty string when the suggestion has no Latin name.
 */
object SpecimenNameMapper : (SpeciesSuggestion) -> String {
    override fun invoke(s: SpeciesSuggestion): String =
        s.latinName ?: ""
}
