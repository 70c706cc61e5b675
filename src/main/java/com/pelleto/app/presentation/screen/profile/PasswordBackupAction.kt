/*
 * Checks a backup password and its confirmation, then starts an encrypted export in the view
 * model's scope unless the model is busy or a backup already exists. Errors go to statusMessage
 * and leave the typed input in place.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

@Suppress("FunctionName")
class PasswordBackupAction(private val model: DataBackupViewModel, private val password: MutableState<String>, private val confirmation: MutableState<String>) : Function0<Unit> {
    override operator fun invoke() {
            val entered = password.value
            // Length is checked first, so a 5-character mismatched pair shows only the length
            // error; lengths of 8 and 128 both pass.
            if (entered.length !in 8..128) {
                model.statusMessage = "备份密码需要8至128位"
                model.infoMessage = ""
                return
            }
            if (password.value != confirmation.value) {
                model.statusMessage = "两次输入密码不一致"
                model.infoMessage = ""
                return
            }
            val chars = entered.toCharArray()

            // Clear the password fields.
            password.value = ""
            confirmation.value = ""

            // Busy or a backup already exists: no new export is started.
            if (model.isBusy || model.backupInfo != null) {
                // Zero the copied characters, since no export will receive them.
                chars.fill('\u0000')
                return
            }

            // Set before launching, so a repeat tap stops at the busy check.
            model.isBusy = true
            model.progressMessage.value = "正在整理并加密数据…"
            model.statusMessage = ""
            model.infoMessage = ""

            model.viewModelScope.launch {
                ExportBackupCoroutine(model, chars).run()
            }
        }
}
