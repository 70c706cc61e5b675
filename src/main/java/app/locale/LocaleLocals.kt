/*
 * Declares a static composition local for the string provider; reading it unprovided throws.
 */
package app.locale

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Global CompositionLocal [LocaleState] access
 */
object LocaleLocals {
    @JvmField
    val LocalLocaleStrings = staticCompositionLocalOf<LocaleStringsProvider> {
        error("LocaleState not provided")
    }
}
