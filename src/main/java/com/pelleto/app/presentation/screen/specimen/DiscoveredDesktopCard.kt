/*
 * Renders a row for a desktop found by discovery but not yet paired. The row holds an icon, a bold
 * heading, the desktop's ip:port with a prompt to scan a code, and a refresh button. The card only
 * reads desktop. The three mutable states go unchanged to the refresh action, so that action works
 * on the same state the caller holds.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

class DiscoveredDesktopCard(
    private val desktop: DiscoveredDesktop,
    private val discoveredDesktop: MutableState<DiscoveredDesktop?>,
    private val discovering: MutableState<Boolean>,
    private val discoveryGeneration: MutableIntState,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            androidx.compose.material3.Text("💻", fontSize = 24.sp)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column the width left after the icon, spacer and button,
            // which pushes the button to the row's end.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                androidx.compose.material3.Text("发现候选电脑（未配对）", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = AppColors.textPrimary)
                androidx.compose.material3.Text("${desktop.ip}:${desktop.port}  请扫码确认身份", fontSize = 11.sp, color = AppColors.textSecondary)
            }
            // remember keeps one action instance across recompositions, so the button receives the
            // same onClick each time.
            val onReset = remember { ResetDiscoveryAction(discoveredDesktop, discovering, discoveryGeneration) }
            TextButton(onClick = onReset) {
                androidx.compose.material3.Text("刷新", fontSize = 11.sp)
            }
        }
    }
}
