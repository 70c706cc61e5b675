/*
 * Click handler that starts a merge restore of the view model's pending backup. It shows a
 * progress message at once and runs the restore in the view model's coroutine scope.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * 合并区 — 点击后立即显示进度，后台异步执行合并恢复。
 */
class MergeRestoreAction(
    private val model: DataBackupViewModel,
) : () -> Unit {
    override fun invoke() {
        val pending = model.pendingBackup ?: return
        if (model.isBusy) return
        val restoreSettings = model.restoreSettingsChecked.value
        // Clearing the pending backup before the launch makes a repeated tap return at the first
        // check, even after a failure, until a new backup is set.
        model.pendingBackup = null
        model.restorePreview.value = null
        model.isBusy = true
        // The progress message is cleared on both outcomes.
        model.progressMessage.value = "正在合并恢复，保留本机已有记录…"
        model.viewModelScope.launch {
            runCatching { model.restoreBackup(pending, restoreSettings) }
                .onSuccess {
                    model.progressMessage.value = ""
                    model.isBusy = false
                    // The sample count is refreshed only after a successful restore.
                    model.refreshLocalSampleCount()
                }
                .onFailure { err ->
                    model.progressMessage.value = ""
                    model.isBusy = false
                    model.statusMessage = err.message ?: "恢复失败"
                }
        }
    }
}
