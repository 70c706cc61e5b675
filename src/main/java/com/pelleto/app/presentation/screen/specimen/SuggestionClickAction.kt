/*
 * Binds one suggestion to the select callback, so each dropdown row gets a click handler that
 * takes no arguments.
 */
package com.pelleto.app.presentation.screen.specimen

internal class SuggestionClickAction(
    private val onSelect: (SpeciesSuggestion) -> Unit,
    private val suggestion: SpeciesSuggestion
) : () -> Unit {
    override fun invoke() {
        onSelect(suggestion)
    }

}
