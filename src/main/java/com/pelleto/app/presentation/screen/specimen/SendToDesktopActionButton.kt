/*
 * Draws a full-width button that sends the selected specimens, with one of two variants chosen by
 * whether a desktop has been discovered. With a desktop, clicks go to SendViaQrAction and
 * SendToDesktopButtonContent draws the label. Without one, clicks go to LaunchScanAction in the
 * secondary color, and the button draws its own scan label. Both variants get the same context,
 * camera-permission launcher, scan launcher and selection. Both are disabled while sending is true
 * or nothing is selected, so this button cannot start a second send during one.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.pelleto.app.R
import com.pelleto.app.presentation.theme.AppColors

/**
 * 发送到桌面操作按钮——已发现桌面与未发现桌面时分别显示不同的发送按钮
 * @param discoveredDesktop 已发现的桌面设备
 * @param context Android 上下文
 * @param selected 已选标本集合
 * @param cameraPermissionLauncher 相机权限请求
 * @param scanLauncher 扫码启动器
 * @param sending 正在发送中
 */
@Composable
fun SendToDesktopActionButton(
    discoveredDesktop: MutableState<DiscoveredDesktop?>,
    context: Context,
    selected: MutableState<Set<Int>>,
    cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    scanLauncher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    sending: MutableState<Boolean>
) {
    // Only the presence of a desktop is checked, and its value is passed to neither action.
    // Reading these state values inside the composable makes the button recompose when they
    // change.
    if (discoveredDesktop.value != null) {
        // 已发现桌面，显示发送按钮
        Button(
            onClick = SendViaQrAction(context, cameraPermissionLauncher, scanLauncher, selected)::invoke,
            modifier = Modifier.fillMaxWidth().padding(16.dp).height(50.dp),
            enabled = !sending.value && selected.value.isNotEmpty(),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.primary)
        ) { SendToDesktopButtonContent(sending, selected).invoke(this) }
    } else {
        // 未发现桌面，显示扫码发送按钮
        Button(
            onClick = LaunchScanAction(context, cameraPermissionLauncher, scanLauncher, selected),
            modifier = Modifier.fillMaxWidth().padding(16.dp).height(50.dp),
            enabled = !sending.value && selected.value.isNotEmpty(),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppColors.secondary)
        ) {
            // The button is disabled during sending, so the spinner and text only give feedback.
            if (sending.value) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                Spacer(Modifier.width(8.dp))
                Text("发送中...", fontWeight = FontWeight.Bold)
            } else {
                // The icon has no content description, and the text beside it carries the meaning.
                Icon(painterResource(R.drawable.qr_code_scanner), null, modifier = Modifier.size(20.dp))
                Spacer(Modifier.width(8.dp))
                // The count is the size of the selection set, so {3, 7, 9} shows 3 and a repeated
                // id cannot be counted twice.
                Text("扫码发送 (${selected.value.size} 条)", fontWeight = FontWeight.Bold)
            }
        }
    }
}
