/*
 * Draws the inside of the send button from two shared states. While sending is true, it shows a
 * small white spinner and a bold "sending" label. Otherwise, it shows an emoji and a prompt to
 * scan the computer's QR code, with the number of selected entries.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Button 内的 RowScope lambda；读 sending state 切分支。 */
internal class SendToDesktopButtonContent(
    private val sending: androidx.compose.runtime.MutableState<Boolean>,
    private val selected: androidx.compose.runtime.MutableState<Set<Int>>,
) {
    @Composable
    fun invoke(rowScope: RowScope) {
        if (sending.value) {
            CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
            Text("发送中...", fontWeight = FontWeight.Bold)
        } else {
            Text("📤", fontSize = 18.sp)
            Spacer(Modifier.width(8.dp))
            // The count is the size of the selected set, so for {3, 7, 9} the label shows 3
            // entries.
            Text("扫描电脑二维码 (${selected.value.size} 条)", fontWeight = FontWeight.Bold)
        }
    }
}
