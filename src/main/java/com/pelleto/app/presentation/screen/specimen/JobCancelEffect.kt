package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

/**
 * `DisposableEffect` 释放时取消保存的协程作业。
 * Cancels whatever job the state holds when disposed. A null job is skipped.
 */
class JobCancelEffect(val jobState: MutableState<Job?>) : DisposableEffectResult {
    override fun dispose() {
        // A null job means none was stored. Cancelling a job that has already finished has no
        // effect.
        jobState.value?.cancel()
    }
}
