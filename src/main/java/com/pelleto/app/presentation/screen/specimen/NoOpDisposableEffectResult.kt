package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.DisposableEffectResult

/**
 * Used by effects that register nothing, so dispose has nothing to release.
 */
internal class NoOpDisposableEffectResult : DisposableEffectResult {
    override fun dispose() = Unit
}
