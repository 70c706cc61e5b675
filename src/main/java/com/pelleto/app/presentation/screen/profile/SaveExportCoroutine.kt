package com.pelleto.app.presentation.screen.profile

import android.net.Uri
import com.pelleto.app.data.backup.DataBackupRepository
import java.util.concurrent.CancellationException

// Writes the prepared export to the chosen location and reports the result; always clears the busy flag.
suspend fun SaveExportCoroutine(vm: DataBackupViewModel, export: DataBackupRepository.Export, uri: android.net.Uri) {
    try {
        vm.backupManager.saveExport(export, uri)
        val s = export.summary
        vm.infoMessage = (
            "数据备份已保存并校验：${s.specimens}份标本" +
                (if (s.hasDraft) "，包含未保存草稿" else "")
        )
    } catch (e: java.util.concurrent.CancellationException) {
        // Rethrowing lets a cancelled coroutine stop instead of reporting a save failure. This
        // catch must stay above the general Exception catch.
        throw e
    } catch (e: Exception) {
        // An exception without a message falls back to the generic failure text.
        vm.statusMessage = e.message ?: "保存失败，备份未完成"
    } finally {
        vm.isBusy = false
    }
}
