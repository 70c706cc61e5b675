/*
 * Acts as the cleanup of a DisposableEffect: on dispose it clears FLAG_SECURE from the window if
 * the context is an Activity, and otherwise does nothing.
 */
package com.pelleto.app.presentation.screen.specimen

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class SecureFlagDisposable(val context: Context) : DisposableEffectResult {
    override fun dispose() {
        val activity = context as? Activity
        if (activity != null) {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
