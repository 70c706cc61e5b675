/*
 * Composable that shows the preview code passed in at construction as small secondary-coloured
 * text after a fixed label, so the text only changes when a new instance is built.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

class PreviewCodeText(private val previewCode: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text("预览: $previewCode", fontSize = 11.sp, color = AppColors.textSecondary)
    }
}
