/*
 * Holds the backup and restore screen's state as Compose state and drives the backup repository
 * from viewModelScope. The local specimen count loads on creation, and any failure shows up in
 * statusMessage. pendingBackup and savePickerLaunched are plain fields, so changing them does not
 * trigger recomposition. isBusy gates cleanup: onCleared and cancelRestore delete nothing while it
 * is set.
 */
package com.pelleto.app.presentation.screen.profile

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.pelleto.app.data.backup.DataBackupRepository
import kotlinx.coroutines.launch

class DataBackupViewModel(application: Application) : AndroidViewModel(application) {
    val backupManager = com.pelleto.app.data.backup.DataBackupRepository(application)

    /**
     * Null until the first count succeeds.
     */
    var localSampleCount by mutableStateOf<Int?>(null)
    var isBusy by mutableStateOf(false)
    val progressMessage = mutableStateOf("")
    var statusMessage by mutableStateOf("")
    var infoMessage by mutableStateOf("")
    var backupInfo by mutableStateOf<DataBackupRepository.Export?>(null)
    val selectedFile = mutableStateOf<Uri?>(null)
    val restorePreview = mutableStateOf<DataBackupRepository.Preview?>(null)
    val restoreSettingsChecked = mutableStateOf(false)

    var pendingBackup: DataBackupRepository.Prepared? = null
    var savePickerLaunched = false

    init {
        refreshLocalSampleCount()
    }

    fun refreshLocalSampleCount() {
        viewModelScope.launch {
            // runCatching turns a failed count into a status message instead of a crash.
            runCatching {
                backupManager.countSpecimens()
            }.onSuccess { localSampleCount = it }
                .onFailure { statusMessage = "无法读取本机资料：${it.message}" }
        }
    }

    override fun onCleared() {
        // While busy, no temporary directory is deleted.
        if (!isBusy) {
            pendingBackup?.let { backupManager.deleteDirectory(it.directory) }
            backupInfo?.let { backupManager.deleteDirectory(it.directory) }
        }
    }

    fun confirmRestore() = MergeRestoreAction(this)()

    /**
     * Does nothing while busy. It discards the prepared backup and the preview but keeps
     * selectedFile.
     */
    fun cancelRestore() {
        if (isBusy) return
        pendingBackup?.let { backupManager.deleteDirectory(it.directory) }
        // Clearing the reference after deleting stops onCleared from deleting the same directory
        // again.
        pendingBackup = null
        restorePreview.value = null
        infoMessage = "已取消恢复，本机数据保持不变"
    }
}
