package com.pelleto.app.presentation.screen.profile

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.pelleto.app.data.backup.DataBackupRepository
import kotlinx.coroutines.launch

class DataBackupViewModel(application: Application) : AndroidViewModel(application) {
    val backupManager = com.pelleto.app.data.backup.DataBackupRepository(application)

    /**
     * Stays null until the count finishes, and remains null if it fails.
     */
    val localCount = mutableStateOf<Int?>(null)
    val busy = mutableStateOf(false)
    val password = mutableStateOf("")
    val statusMessage = mutableStateOf("")
    val infoMessage = mutableStateOf("")
    val backupInfo = mutableStateOf<DataBackupRepository.Export?>(null)
    val selectedFile = mutableStateOf<Uri?>(null)
    val pendingFileUri = mutableStateOf<Uri?>(null)
    val showConfirmDialog = mutableStateOf(false)

    var pendingBackup: DataBackupRepository.Prepared? = null
    var restoring = false

    init {
        viewModelScope.launch {
            runCatching {
                backupManager.countSpecimens()
            }.onSuccess { localCount.value = it }
                .onFailure { statusMessage.value = "无法读取本机资料：${it.message}" }
        }
    }

    /**
     * While busy, both directories are kept on disk and nothing is deleted.
     */
    override fun onCleared() {
        if (!busy.value) {
            pendingBackup?.let { backupManager.deleteDirectory(it.directory) }
            backupInfo.value?.let { backupManager.deleteDirectory(it.directory) }
        }
    }

    /**
     * Does nothing while busy. It discards the prepared backup and the pending URI but keeps
     * selectedFile.
     */
    fun cancelRestore() {
        if (busy.value) return
        pendingBackup?.let { backupManager.deleteDirectory(it.directory) }
        pendingBackup = null
        pendingFileUri.value = null
        infoMessage.value = "已取消恢复，本机数据保持不变"
    }
}
