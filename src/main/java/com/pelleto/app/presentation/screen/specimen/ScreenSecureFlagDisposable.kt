/*
 * On disposal, clears FLAG_SECURE from the window, and does nothing when the context is not an
 * Activity or has no window.
 */
package com.pelleto.app.presentation.screen.specimen

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

class ScreenSecureFlagDisposable(
    private val context: Context
) : DisposableEffectResult {
    override fun dispose() {
        (context as? Activity)?.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }
}
