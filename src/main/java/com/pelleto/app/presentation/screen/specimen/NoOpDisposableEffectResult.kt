package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.DisposableEffectResult

/**
 * A dispose result with nothing to release, so dispose() does nothing.
 * Used by effects that register nothing, so dispose has nothing to release.
 */
internal class NoOpDisposableEffectResult : DisposableEffectResult {
    override fun dispose() = Unit
}
