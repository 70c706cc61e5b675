package com.pelleto.app.presentation.screen.specimen

object ChineseNameSelector : (SpeciesSuggestion) -> String {
    /**
     * A null Chinese name becomes an empty string, so callers never get null.
     */
    override fun invoke(it: SpeciesSuggestion): String {
        return it.chineseName ?: ""
    }
}
