/*
 * Renders the backup-and-restore screen, keeping the password fields locally and everything else
 * in DataBackupViewModel. Export runs in a fixed order: a non-null backupInfo triggers the effect
 * that opens the CreateDocument picker. Its callback then clears the pending export and either
 * deletes the prepared directory or starts SaveExportCoroutine. Restore starts when the
 * OpenDocument picker stores selectedFile in the model, and a non-null restorePreview later opens
 * a confirm dialog that ends in confirmRestore or cancelRestore. The isBusy and backupInfo flags
 * together block navigation and are passed to both cards, while isBusy alone shows a progress
 * dialog that cannot be dismissed.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.pelleto.app.presentation.theme.AppColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Backup and restore screen. The export flow goes: the view model sets backupInfo, this screen
 * asks for a location, then SaveExportCoroutine writes and checks the file.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DataBackupScreen(
    navController: NavController,
    model: DataBackupViewModel = viewModel(),
) {
    // The four remembered fields stay in this composition rather than the view model; the backup
    // card gets password, confirmation and showPassword, and the restore card gets
    // restorePassword.
    val password = remember { mutableStateOf("") }
    val confirmation = remember { mutableStateOf("") }
    val restorePassword = remember { mutableStateOf("") }
    val showPassword = remember { mutableStateOf(false) }
    // The screen stays blocked from the moment an export is prepared until its picker callback
    // finishes, not only while work runs: with isBusy false and backupInfo set, blocked is still
    // true.
    val blocked = model.isBusy || model.backupInfo != null

    val saveLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.CreateDocument(),
        ) { uri ->
            val export = model.backupInfo ?: return@rememberLauncherForActivityResult
            // Clearing backupInfo first re-keys the LaunchedEffect below with null, and resetting
            // savePickerLaunched lets the next prepared export open a picker again.
            model.backupInfo = null
            model.savePickerLaunched = false
            // A null uri means the picker was dismissed without choosing a location, so the
            // prepared export directory is removed instead of being kept.
            if (uri == null) {
                model.backupManager.deleteDirectory(export.directory)
                model.infoMessage = "已取消导出，未保存新的备份文件"
            } else {
                // Setting isBusy before launching shows the progress dialog at once and keeps the
                // screen blocked while SaveExportCoroutine runs in viewModelScope, which outlives
                // this composition.
                model.isBusy = true
                model.progressMessage.value = "正在保存并读回校验备份文件…"
                model.viewModelScope.launch { SaveExportCoroutine(model, export, uri) }
            }
        }
    val openLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.OpenDocument(),
        ) { uri ->
            if (!model.isBusy && uri != null) {
                model.selectedFile.value = uri
                // Both message areas are cleared, so text from an earlier operation does not stay
                // next to the newly chosen file.
                model.statusMessage = ""
                model.infoMessage = ""
            }
        }
    // Ask for a save location once a prepared export appears, only once per export.
    LaunchedEffect(model.backupInfo) {
        val export = model.backupInfo
        // savePickerLaunched is set before launching, so restarting this effect with the same
        // export does not open a second save picker. The save callback resets it.
        if (export != null && !model.savePickerLaunched) {
            model.savePickerLaunched = true
            // The argument is the suggested document name: a fixed prefix, the current local time
            // as yyyyMMdd_HHmmss, and the .ftbackup extension.
            saveLauncher.launch(
                "菌树单机备份_" +
                    SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date()) +
                    ".ftbackup",
            )
        }
    }
    // Ignore back presses while an export or restore is in progress.
    BackHandler(enabled = blocked, onBack = {})

    Scaffold(
        topBar = {
            TopAppBar(
                title = { DataBackupTitle() },
                navigationIcon = { DataBackupBackButton(blocked, navController) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppColors.primaryColor),
            )
        },
        containerColor = AppColors.primaryColor,
    ) { paddingValues ->
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "保存您的采集数据",
                color = AppColors.textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
            // While localSampleCount is still null, an ellipsis stands in for the count.
            Text(
                text =
                    "本机已保存 ${model.localSampleCount ?: "…"} 份标本。" +
                        "正常覆盖更新会保留资料；卸载、清除数据或换机前，请先保存一份外部备份。",
                color = AppColors.textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
            Card(
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = AppColors.cardBackground),
            ) {
                // The value returned by BackupFormContent is invoked with this, the card's
                // ColumnScope receiver, so its content is placed inside the card's column.
                BackupFormContent(blocked, password, showPassword, confirmation, model)(this)
            }
            Card(
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = AppColors.cardBackground),
            ) {
                RestoreCardContent(blocked, model, openLauncher, restorePassword)
            }
            // Each message line is composed only when non-empty; statusMessage uses the error
            // colour and infoMessage the primary text colour.
            if (model.statusMessage.isNotEmpty()) {
                Text(
                    text = model.statusMessage,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            if (model.infoMessage.isNotEmpty()) {
                Text(
                    text = model.infoMessage,
                    color = AppColors.textPrimary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Text(
                text =
                    "升级保护：覆盖更新后首次打开数据库前保留数据库与设置副本。" +
                        "原照片保持现有位置；数据备份只保留照片关联，不能恢复已被删除或迁走的原图。",
                color = AppColors.textSecondary,
                style = MaterialTheme.typography.bodySmall,
            )
            // Adds extra space below the last text at the end of the scrolled column.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }

    // Both onDismissRequest and confirmButton are empty, so the user cannot close this dialog; it
    // goes away only when isBusy turns false.
    if (model.isBusy) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {},
            title = { BackupProgressTitle() },
            text = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = AppColors.accent,
                    )
                    // Reading progressMessage.value here makes the dialog text recompose whenever
                    // the view model updates the message.
                    Text(model.progressMessage.value)
                }
            },
        )
    }

    // The restore preview stays open while restorePreview is set; a dismiss goes through
    // cancelRestore, the same as the cancel button.
    model.restorePreview.value?.let { preview ->
        AlertDialog(
            onDismissRequest = { model.cancelRestore() },
            confirmButton = {
                TextButton(onClick = { model.confirmRestore() }) { RestoreConfirmLabel() }
            },
            dismissButton = { TextButton(onClick = { model.cancelRestore() }) { RestoreCancelLabel() } },
            title = { RestorePreviewTitle() },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Added and skipped counts are always shown, even when zero.
                    Text("将新增 ${preview.addedCount} 份标本")
                    Text("保留本机已有或冲突 ${preview.skippedCount} 份，不覆盖")
                    // The pending-record line and the two draft lines appear only when their count
                    // is positive or their flag is set.
                    if (preview.pendingRecordCount > 0) Text("将恢复 ${preview.pendingRecordCount} 条待保存记录")
                    if (preview.restoresDraft) Text("将恢复备份中的未保存草稿")
                    if (preview.hasLocalDraft) Text("本机有未完成草稿，将保留当前草稿")
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The checkbox state is kept in model.restoreSettingsChecked; the label says
                        // it chooses whether backup settings are restored.
                        Checkbox(
                            checked = model.restoreSettingsChecked.value,
                            onCheckedChange = { model.restoreSettingsChecked.value = it },
                        )
                        // The setting chosen here stays in the view model, so it is still there
                        // when confirmRestore is called.
                        Text("恢复备份里的采集设置")
                    }
                    // Placed last and in the secondary colour, beneath the counts and the
                    // checkbox.
                    Text("恢复不会删除本机标本或原照片。", color = AppColors.textSecondary)
                }
            },
        )
    }
}
