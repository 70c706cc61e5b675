/*
 * Turns a species suggestion into its Latin name, or an empty string when it has none.
 */
package com.pelleto.app.presentation.screen.specimen

object LatinNameSelector : (SpeciesSuggestion) -> String {
    override fun invoke(it: SpeciesSuggestion): String {
        return it.latinName ?: ""
    }
}
