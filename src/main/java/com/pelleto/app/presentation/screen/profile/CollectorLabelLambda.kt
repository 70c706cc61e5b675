/*
 * Holds a reusable composable that shows the collector field label as 13 sp text.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

object CollectorLabelLambda {
    val instance: @Composable () -> Unit = {
        Text(text = "采集人", fontSize = 13.sp)
    }
}
