/*
 * Renders one tab label at 13 sp, bold when selected. Its color is read from a State during
 * composition, so the text recomposes when that color value changes.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class TabTitleText(
    private val selected: Boolean,
    private val title: String,
    private val tabColor: State<Color>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = title,
            color = tabColor.value,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
