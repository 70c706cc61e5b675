package app.locale

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object LocaleState {

    /**
     * Localized text-strings, for Composable access
     */
    @JvmStatic
    val strings
        /**
         * Read-only, so callable from other read-only composables without adding groups.
         */
        @Composable
        @ReadOnlyComposable
        get() = LocaleStateProvider.strings
}

/** Hands out the app's one string set, the Chinese one. */
class LocaleStringsProvider {
    val strings: LocaleStrings get() = ChineseLocaleStrings

    /** Every set holds all [sectionCount] privacy sections that the consent dialog reads. */
    fun getStrings(sectionCount: Int): LocaleStrings = strings
}
