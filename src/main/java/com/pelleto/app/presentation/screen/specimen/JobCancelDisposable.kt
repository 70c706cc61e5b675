package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

/**
 * Cancels whatever job the state holds when disposed. A null job is skipped.
 */
class JobCancelDisposable(private val jobState: MutableState<Job?>) : DisposableEffectResult {
    override fun dispose() {
        jobState.value?.cancel(null)
    }
}
