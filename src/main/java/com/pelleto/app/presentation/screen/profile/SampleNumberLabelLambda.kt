/*
 * Holds a reusable composable that shows the sample number field label as 13 sp text.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

object SampleNumberLabelLambda {
    val instance: @Composable () -> Unit = {
        Text(text = "标本编号", fontSize = 13.sp)
    }
}
