/*
 * Builds the restore card: a title and explanation, a button that opens the file picker through
 * the given launcher, a hint shown once the view model holds a selected file, a masked password
 * field and a button that starts the restore. The password lives in a MutableState owned by the
 * caller, so its text survives this card leaving composition, and the same state object reaches
 * the restore action. The blocked flag disables all three interactive controls at once.
 */
package com.pelleto.app.presentation.screen.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.pelleto.app.presentation.theme.AppColors

/**
 * 合并区 — 从备份文件恢复（不覆盖本机已有记录）。
 */
@Composable
fun ColumnScope.RestoreCardContent(
    blocked: Boolean,
    model: DataBackupViewModel,
    restoreLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    restorePassword: MutableState<String>,
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("从备份恢复", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        Text(
            "先校验数据，再预览合并结果。同编号记录默认保留本机内容，不会清空标本库；本机未完成草稿也会保留。",
            color = AppColors.TextSecondary,
        )

        OutlinedButton(
            onClick = LaunchBackupPickerAction(restoreLauncher),
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            enabled = !blocked,
        ) {
            // PickButtonLabel is built from the model and invoked with the button's RowScope as
            // receiver, so the label is laid out in the button's row.
            PickButtonLabel(model)(this)
        }

        // Reading selectedFile.value during composition makes the hint appear or disappear on
        // recomposition when the model's selection changes.
        if (model.selectedFile.value != null) {
            Text("已选择备份文件", color = AppColors.Primary)
        }

        OutlinedTextField(
            value = restorePassword.value,
            onValueChange = RestorePasswordChangeHandler(restorePassword),
            modifier = Modifier.fillMaxWidth(),
            enabled = !blocked,
            label = { Text("备份密码") },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
        )

        // The click handler receives the password state itself rather than its current text.
        Button(
            onClick = RestoreClickAction(model, restorePassword),
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
            enabled = !blocked,
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.Primary),
        ) {
            Text("开始恢复")
        }
    }
}
