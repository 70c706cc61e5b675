/*
 * Singleton function object for any place where a suggestion must become display text.
 */
package com.pelleto.app.presentation.screen.specimen

/** 取建议项的中文名，缺失时为空串。 */
object ChineseNameSelector : (SpeciesSuggestion) -> String {
    override fun invoke(it: SpeciesSuggestion): String {
        return it.chineseName ?: ""
    }
}
