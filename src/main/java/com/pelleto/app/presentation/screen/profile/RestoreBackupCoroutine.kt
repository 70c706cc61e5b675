/*
 * Applies a prepared backup, recounts local specimens on the IO dispatcher, and writes a result
 * summary into infoMessage. Failures set statusMessage instead, and isBusy is cleared in every
 * case.
 */
package com.pelleto.app.presentation.screen.profile

import com.pelleto.app.data.backup.DataBackupRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal suspend fun DataBackupViewModel.restoreBackup(
    prepared: DataBackupRepository.Prepared,
    restoreSettings: Boolean
) {
    try {
        val summary = backupManager.restore(prepared, restoreSettings)
        localSampleCount = withContext(Dispatchers.IO) { backupManager.countSpecimens() }
        val settingsText = when {
            // Checked first, so settings that were requested but not saved produce the warning and
            // never reach the success text.
            restoreSettings && !summary.settingsSaved -> "。采集设置未能保存，请重新保存设置"
            summary.settingsSaved -> "，采集设置已恢复"
            else -> ""
        }
        val pendingText = if (summary.pendingRestored > 0) "，恢复${summary.pendingRestored}条待保存记录" else ""
        val draftText = if (summary.draftRestored) "，未保存草稿已恢复" else ""
        infoMessage =
            "恢复完成：新增${summary.imported}份，保留本机已有或冲突${summary.conflictSkipped}份$pendingText$draftText$settingsText"
    } catch (err: CancellationException) {
        // Rethrown so that coroutine cancellation keeps propagating and is not shown as a restore
        // failure.
        throw err
    } catch (err: Exception) {
        statusMessage = err.message ?: "恢复失败，请检查本机资料"
    } finally {
        // Runs even on cancellation, so the view model never stays stuck in its busy state.
        isBusy = false
    }
}
