/*
 * Persists a form draft after each successful recomposition, but only while enabled is true.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import com.pelleto.app.data.local.CaptureDraft

/** 表单草稿自动保存 */
@Suppress("FunctionName")
@Composable
internal fun CaptureDraftEffect(
    enabled: Boolean,
    snapshot: () -> CaptureDraft,
    persist: (CaptureDraft) -> Unit,
) {
    // The snapshot is taken during composition, so the SideEffect saves exactly the state that
    // this composition rendered.
    val draft = snapshot()
    SideEffect {
        if (enabled) persist(draft)
    }
}
