/*
 * Holds an icon painter and tint as a composable function object that draws that icon at a fixed
 * 22 dp size, centred inside a Box.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

class MenuItemIconContent(
    private val icon: Painter,
    private val iconTint: Color,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(contentAlignment = Alignment.Center) {
            // A null contentDescription leaves this icon without its own label for accessibility
            // services.
            Icon(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = iconTint,
            )
        }
    }
}
