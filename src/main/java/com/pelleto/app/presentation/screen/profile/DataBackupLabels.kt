/*
 * Holds the backup screen's fixed Chinese texts as ready-made composable slots and small title
 * composables. The lambdas are built once inside the object and handed straight to button and
 * text-field slots.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.pelleto.app.presentation.theme.AppColors

/** The data backup screen's fixed labels, one shared instance per slot. */
object DataBackupLabels {
    /**
     * The RowScope receiver matches the content slot of TextButton, which is how
     * DataBackupBackButton passes it unchanged; "返回" is the icon's content description.
     */
    val backIcon: @Composable RowScope.() -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回", tint = AppColors.TextPrimary) }
    val passwordLabel: @Composable () -> Unit = { Text("设置备份密码") }
    val passwordHint: @Composable () -> Unit = { Text("8至128位，密码无法找回") }
    val confirmLabel: @Composable () -> Unit = { Text("再次输入密码") }
    /**
     * Also a RowScope lambda, so it fits a Button's content slot directly.
     */
    val createBackupButtonContent: @Composable RowScope.() -> Unit = { Text("创建备份", fontWeight = FontWeight.SemiBold) }
}

/**
 * These titles take no arguments and always show the same string.
 */
@Composable
fun DataBackupTitle() = Text("数据备份与恢复", color = AppColors.TextPrimary, fontWeight = FontWeight.SemiBold)

@Composable
fun BackupProgressTitle() = Text("请稍候")

@Composable
fun RestorePreviewTitle() = Text("恢复预览")

@Composable
fun RestoreConfirmLabel() = Text("确认恢复")

@Composable
fun RestoreCancelLabel() = Text("取消")
