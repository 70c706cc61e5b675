package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.DisposableEffectResult

/**
 * Disposable effect result that does nothing on dispose.
 * DisposableEffect result with nothing to release. dispose does nothing.
 */
class NoOpDisposable : DisposableEffectResult {
    /**
     * Nothing to release, so the effect leaves no cleanup behind.
     */
    override fun dispose() {}
}
