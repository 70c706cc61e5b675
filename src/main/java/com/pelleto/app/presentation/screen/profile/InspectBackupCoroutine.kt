/*
 * Validates a backup at a URI with a password and, if that succeeds, keeps it as the pending
 * backup and publishes its manifest for the restore screen. Any earlier pending backup directory
 * is deleted first. A failed preview deletes the new directory as well, so nothing stays staged.
 */
package com.pelleto.app.presentation.screen.profile

import android.net.Uri
import java.util.concurrent.CancellationException

/** 校验备份包，保存待恢复的备份及其清单。 */
class InspectBackupCoroutine(
    private val viewModel: DataBackupViewModel,
    private val uri: Uri,
    private val password: CharArray
) {
    suspend operator fun invoke() {
        try {
            viewModel.pendingBackup?.let { viewModel.backupManager.deleteDirectory(it.directory) }
            viewModel.pendingBackup = null
            val prepared = viewModel.backupManager.prepare(uri, password)
            try {
                val manifest = viewModel.backupManager.preview(prepared)
                viewModel.pendingBackup = prepared
                // The settings-restore option starts out as the manifest's emptyLocal flag.
                viewModel.restoreSettingsChecked.value = manifest.emptyLocal
                viewModel.restorePreview.value = manifest
            } catch (error: Exception) {
                viewModel.backupManager.deleteDirectory(prepared.directory)
                throw error
            }
        } catch (error: CancellationException) {
            // Rethrown so that cancellation propagates instead of being shown as a status message.
            throw error
        } catch (error: Exception) {
            viewModel.statusMessage = error.message ?: "校验失败，未更改本机数据"
        } finally {
            // 清除内存中的密码
            password.fill('\u0000')
            viewModel.isBusy = false
        }
    }
}
