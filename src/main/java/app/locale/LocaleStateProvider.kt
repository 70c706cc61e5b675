package app.locale

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/** Reads the string set from the provider that AppNavigation puts in the composition. */
internal object LocaleStateProvider {
    val strings: LocaleStrings
        @Composable
        @ReadOnlyComposable
        get() = LocaleLocals.LocalLocaleStrings.current.strings
}
