/*
 * Holds composable content for the save settings button: a 14 sp semibold text label. Its RowScope
 * receiver lets it be passed as a Material button's content lambda.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object SaveSettingsButtonLambda {
    val instance: @Composable RowScope.() -> Unit = {
        Text(
            text = "保存设置",
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
