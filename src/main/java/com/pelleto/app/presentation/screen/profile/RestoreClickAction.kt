/*
 * Restore button handler that checks the typed password length and moves the password into a char
 * array. When a file is chosen and the model is not busy, it starts backup inspection on the
 * model's coroutine scope.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class RestoreClickAction(
    val model: DataBackupViewModel,
    val restorePassword: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (restorePassword.value.length in 8..128) {
            // The text field is cleared right after the copy, so the char array becomes the only
            // copy. Each branch that does not launch zeroes it, and the launched coroutine
            // receives it instead.
            val passwordChars = restorePassword.value.toCharArray()
            restorePassword.value = ""
            val backupFile = model.selectedFile.value
            if (backupFile == null) {
                passwordChars.fill('\u0000')
                model.statusMessage = "请先选择备份文件"
                model.infoMessage = ""
            } else if (model.isBusy) {
                passwordChars.fill('\u0000')
            } else {
                // isBusy is set before launching, so a second click while inspection runs takes
                // the busy branch.
                model.isBusy = true
                model.progressMessage.value = "正在验证密码与数据完整性…"
                model.statusMessage = ""
                model.infoMessage = ""
                model.viewModelScope.launch(
                    block = {
                        InspectBackupCoroutine(
                            model,
                            backupFile,
                            passwordChars,
                        )()
                    },
                )
            }
        } else {
            model.statusMessage = "请输入备份文件的密码（8至128位）"
            model.infoMessage = ""
        }
    }
}
