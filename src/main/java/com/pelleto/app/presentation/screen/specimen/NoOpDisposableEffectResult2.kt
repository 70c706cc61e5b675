package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.DisposableEffectResult

/**
 * A dispose result with nothing to release, so dispose() does nothing.
 */
class NoOpDisposableEffectResult2 : DisposableEffectResult {
    override fun dispose() {}
}
