/*
 * Renders a Snackbar as a rounded card whose status colour is picked from words in the message
 * text. The content lambda classifies the message once as error, success or other. It then uses
 * that single colour for the shadow tint, the background gradient, the left bar and the action
 * label. An action button appears only when the snackbar has an action label, and it calls
 * performAction. The close button is always shown, calls dismiss, and draws its text through
 * closeButtonLambda.
 */
package com.pelleto.app.presentation.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

/**
 * Snackbar 配色全部取自 [AppColors]
 */
object SnackbarComposables {

    /**
     * 自定义 Snackbar — 卡片 + 状态色强调条 + 操作/关闭按钮
     *
     * 按消息语义选用状态色：错误 / 成功 / 其他
     */
    val snackbarContentLambda: @Composable (SnackbarData) -> Unit =
        @Composable { data ->
            val message = data.visuals.message

            // 根据消息语义自动选用状态色（无新颜色硬编码，全部 AppColors）
            val isError = message.let { m ->
                listOf("失败", "错误", "异常", "无法", "未能").any { m.contains(it) }
            }
            // Success is tested only when no error keyword matched, and both tests are plain
            // substring checks. So a message containing both 已保存 and 失败 counts as an error.
            val isSuccess = !isError && message.let { m ->
                listOf(
                    "成功", "已保存", "已更新", "已删除", "已完成",
                    "已提交", "已同步", "已上传", "已清空"
                ).any { m.contains(it) }
            }
            // Any message that matches neither list falls back to the accent colour.
            val barColor = when {
                isError   -> AppColors.error
                isSuccess -> AppColors.success
                else      -> AppColors.accent
            }

            // Padding is applied before the shadow, so the 32 dp side inset lies outside the
            // shadowed card. The shadow shape repeats the 14 dp corner so it follows the rounded
            // edge. Inside, the row has no start padding, which keeps the status bar flush with
            // the left edge. Its diagonal gradient fades from an 18 percent tint of the status
            // colour into the surface colour.
            Card(
                modifier = Modifier
                    .padding(horizontal = 32.dp, vertical = 0.dp)
                    .shadow(
                        elevation = 8.dp,
                        shape = RoundedCornerShape(14.dp),
                        spotColor = barColor.copy(alpha = 0.2f)
                    ),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = AppColors.surface),
                content = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .background(
                                Brush.linearGradient(
                                    colors = listOf(
                                        barColor.copy(alpha = 0.18f),
                                        AppColors.surface
                                    )
                                )
                            )
                            .padding(start = 0.dp, end = 6.dp, top = 14.dp, bottom = 14.dp)
                    ) {
                        // 左侧细条 + 状态色
                        Spacer(
                            modifier = Modifier
                                .width(3.dp)
                                .height(20.dp)
                                .padding(end = 1.dp)
                                .background(
                                    color = barColor,
                                    shape = RoundedCornerShape(1.5.dp)
                                )
                        )

                        // Gap between the status bar and the message text.
                        Spacer(modifier = Modifier.width(14.dp))

                        // Weight 1 gives the message all the width left over after the buttons,
                        // which keeps the buttons at the right end while long text wraps.
                        Text(
                            text = message,
                            color = AppColors.onSurface,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 18.sp,
                            modifier = Modifier.weight(1f)
                        )

                        // 操作按钮：文字使用状态色
                        data.visuals.actionLabel?.let { actionLabel ->
                            TextButton(onClick = { data.performAction() }) {
                                // Action text takes the status colour, so it matches the bar.
                                Text(
                                    text = actionLabel,
                                    color = barColor,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                        }

                        // 关闭按钮
                        Spacer(modifier = Modifier.width(8.dp))
                        // closeButtonLambda is declared below this field but is read only when
                        // this content runs, and by then the object has initialised both fields.
                        TextButton(
                            onClick = { data.dismiss() },
                            content = closeButtonLambda
                        )
                    }
                }
            )
        }

    /**
     * 关闭按钮内容
     */
    val closeButtonLambda: @Composable RowScope.() -> Unit =
        @Composable {
            // Close text stays in the accent colour whatever the message status.
            Text(
                text = "关闭",
                color = AppColors.accent,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
}
