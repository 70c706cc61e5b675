/*
 * Holds a reusable composable that shows example placeholder text at 13 sp in the theme's hint
 * color.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

object ExampleTextLambda {
    val instance: @Composable () -> Unit = {
        Text(text = "例如 MG、FJ", color = AppColors.hintText, fontSize = 13.sp)
    }
}
