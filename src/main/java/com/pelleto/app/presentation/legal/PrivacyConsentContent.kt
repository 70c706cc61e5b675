/*
 * Renders a scrollable consent panel with a title, a summary, two document links, an agreement
 * checkbox row and decline/agree actions. The checkbox value lives in the caller-owned `agreed`
 * state: the row writes to it, and the agree button is enabled only while it is true. Each
 * document link passes its own title string to onOpenDocument, so the caller maps that title to a
 * document. The decline and agree buttons call their callbacks without changing any state, and
 * stackActions chooses between a stacked full-width layout and a side-by-side equal-width layout.
 */
package com.pelleto.app.presentation.legal

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.pelleto.app.presentation.theme.AppColors

/**
 * The opt-in is needed because FlowRow, used for the document links, is marked experimental.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun PrivacyConsentContent(
    titleStyle: TextStyle,
    bodyStyle: TextStyle,
    stackActions: Boolean,
    onDecline: () -> Unit,
    onAgree: () -> Unit,
    onOpenDocument: (String) -> Unit,
    buttonStyle: TextStyle,
    agreed: MutableState<Boolean>,
) {
    // verticalScroll comes before padding, so the 20dp inset is part of the scrolled content and
    // scrolls with it.
    Column(Modifier.verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.Top) {
        Text("用户协议与隐私政策", style = titleStyle, color = AppColors.textPrimary)
        Spacer(Modifier.height(12.dp))
        Text(
            text = "单机版无需登录，标本和照片保存在本机。使用相关功能时，我们会按需申请位置、相机、照片及麦克风权限。\n\n" +
                "联网补全地址时，必要坐标经菌树服务交由地图服务解析；您可主动扫码传输至电脑。",
            style = bodyStyle,
            color = AppColors.textSecondary,
        )
        Spacer(Modifier.height(4.dp))
        // FlowRow moves the second link to a new line when the two links don't fit the available
        // width.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            listOf("用户协议", "隐私政策").forEach { title ->
                TextButton(
                    onClick = remember(onOpenDocument, title) { { onOpenDocument(title) } },
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp),
                    modifier = Modifier.heightIn(min = 48.dp),
                ) {
                    Text(title, style = buttonStyle)
                }
            }
        }
        Spacer(Modifier.height(4.dp))
        // This setter is remembered without keys, so it keeps the `agreed` object from the first
        // composition. Callers must pass the same MutableState on every recomposition.
        val agreeStateSetter =
            remember {
                { next: Boolean -> agreed.value = next }
            }
        // The whole row is the toggle target and carries the checkbox role, so tapping the label
        // flips the value and accessibility services read the row as one checkbox.
        Row(
            modifier =
                Modifier.fillMaxWidth().heightIn(min = 48.dp).toggleable(
                    value = agreed.value,
                    onValueChange = agreeStateSetter,
                    role = Role.Checkbox,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(
                checked = agreed.value,
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(checkedColor = AppColors.accent),
            )
            Spacer(Modifier.width(8.dp))
            Text("我已阅读并同意以上条款", style = bodyStyle, color = AppColors.textPrimary)
        }
        Spacer(Modifier.height(16.dp))
        // Both buttons take their modifier so they can fill a column or share a row by weight.
        val declineButton: @Composable (Modifier) -> Unit = { modifier ->
            OutlinedButton(
                onClick = onDecline,
                shape = RoundedCornerShape(PrivacyConsentMetrics.actionCorner),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = AppColors.textPrimary),
                border = BorderStroke(1.dp, AppColors.outline),
                modifier = modifier,
            ) {
                Text("不同意并退出", style = buttonStyle)
            }
        }
        val agreeButton: @Composable (Modifier) -> Unit = { modifier ->
            Button(
                onClick = onAgree,
                enabled = agreed.value,
                shape = RoundedCornerShape(PrivacyConsentMetrics.actionCorner),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.accent, contentColor = AppColors.onAccent),
                modifier = modifier,
            ) {
                Text("同意并继续", style = buttonStyle)
            }
        }
        // When stacked, agree is placed above decline; when side by side, decline is on the left
        // and agree on the right.
        if (stackActions) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                agreeButton(Modifier.fillMaxWidth())
                declineButton(Modifier.fillMaxWidth())
            }
        } else {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // With weight 1f each, the two buttons split the row width equally after the 12dp
                // gap.
                declineButton(Modifier.weight(1f))
                agreeButton(Modifier.weight(1f))
            }
        }
    }
}
