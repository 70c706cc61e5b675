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
