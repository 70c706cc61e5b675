/*
 * Runs one password-protected export for DataBackupViewModel and stores either the result or an
 * error message. It always wipes the password array and clears isBusy.
 */
package com.pelleto.app.presentation.screen.profile

import java.util.concurrent.CancellationException

class ExportBackupCoroutine(
    private val viewModel: DataBackupViewModel,
    private val password: CharArray
) {

    suspend fun run() {
        try {
            val exported = viewModel.backupManager.export(password)
            viewModel.backupInfo = exported
            viewModel.savePickerLaunched = false
        } catch (t: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of showing an error.
            throw t
        } catch (t: Exception) {
            viewModel.statusMessage = t.message ?: "备份失败，原数据保持不变"
        } finally {
            password.fill('\u0000')
            viewModel.isBusy = false
        }
    }
}
