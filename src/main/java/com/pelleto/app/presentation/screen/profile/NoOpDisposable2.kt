package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.DisposableEffectResult

/**
 * DisposableEffect result with nothing to release. dispose does nothing.
 */
class NoOpDisposable2 : DisposableEffectResult {
    override fun dispose() {}
}
