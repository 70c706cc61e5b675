/*
 * A no-op effect result for effects that need no cleanup.
 */
package com.pelleto.app.presentation.screen.main

import androidx.compose.runtime.DisposableEffectResult

class EmptyDisposable : DisposableEffectResult {
    override fun dispose() {}
}
