/*
 * Wraps one profile menu row as a composable function object: its icon, tint, title, subtitle and
 * click handler are fixed when it is built and passed unchanged to MenuItemWithIcon on each
 * composition.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

class MenuItemContent(
    private val icon: Painter,
    private val iconTint: Color,
    private val title: String,
    private val subtitle: String,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MenuItemWithIcon(
            painter = icon,
            iconTint = iconTint,
            title = title,
            subtitle = subtitle,
            onClick = onClick,
        )
    }
}
