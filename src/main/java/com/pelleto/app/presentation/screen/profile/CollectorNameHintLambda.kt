/*
 * Holds a reusable composable that shows the collector name input hint as 13 sp text in the
 * theme's hint color.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

object CollectorNameHintLambda {
    val instance: @Composable () -> Unit = {
        Text(text = "请输入采集人姓名", color = AppColors.hintText, fontSize = 13.sp)
    }
}
