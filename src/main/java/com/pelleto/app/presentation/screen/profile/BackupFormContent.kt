/*
 * Draws the form for creating a password-protected backup: a title, an explanatory paragraph, a
 * password field, a confirmation field, a show-password checkbox and a create button. The caller
 * passes in three MutableState holders for the typed password, the confirmation and the visibility
 * flag. The fields and the checkbox write to those holders through small handler objects, so the
 * values live with the caller rather than with this class. Pressing the button hands the model and
 * both text holders to PasswordBackupAction. The single blocked flag disables every input at once.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.pelleto.app.presentation.theme.AppColors

/**
 * blocked turns off both fields, the checkbox and the button together. The three states are owned
 * by the caller, and this class only reads and writes them.
 */
class BackupFormContent(
    val blocked: Boolean,
    val password: MutableState<String>,
    val showPassword: MutableState<Boolean>,
    val confirmation: MutableState<String>,
    val model: DataBackupViewModel,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "创建数据备份",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = "保存标本全部字段、未保存草稿、采集设置和照片关联，不重复打包原图。文件由密码保护，保存位置由您选择；密码无法找回。",
                color = AppColors.TextSecondary,
            )
            OutlinedTextField(
                value = password.value,
                onValueChange = remember { PasswordChangeHandler(password) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !blocked,
                label = com.pelleto.app.presentation.screen.profile.DataBackupLabels.passwordLabel,
                supportingText = com.pelleto.app.presentation.screen.profile.DataBackupLabels.passwordHint,
                visualTransformation = if (showPassword.value) {
                    VisualTransformation.None
                } else {
                    PasswordVisualTransformation()
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
            )
            OutlinedTextField(
                value = confirmation.value,
                onValueChange = remember { ConfirmationChangeHandler(confirmation) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !blocked,
                label = com.pelleto.app.presentation.screen.profile.DataBackupLabels.confirmLabel,
                visualTransformation = if (showPassword.value) {
                    VisualTransformation.None
                } else {
                    PasswordVisualTransformation()
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                singleLine = true,
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(
                    checked = showPassword.value,
                    onCheckedChange = remember { ShowPasswordToggleHandler(showPassword) },
                    enabled = !blocked,
                )
                Text("显示密码")
            }
            // A new PasswordBackupAction is built on every recomposition. It is given the state
            // holders rather than their current strings.
            Button(
                onClick = PasswordBackupAction(
                    model,
                    password,
                    confirmation,
                ),
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                enabled = !blocked,
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.Primary),
                content = com.pelleto.app.presentation.screen.profile.DataBackupLabels.createBackupButtonContent,
            )
        }
    }
}
