/*
 * Holds fixed composable lambdas: short text for two small buttons and an 80.dp spacer item for a
 * lazy list.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

/**
 * Keeping them as vals in an object makes each lambda one shared instance, so callers pass the
 * same reference on every recomposition.
 */
object SendToDesktopLambdas {
    val RefreshButtonLambda: @Composable RowScope.() -> Unit = {
        Text("刷新", color = AppColors.secondaryText, fontSize = 12.sp)
    }

    val SkipButtonLambda: @Composable RowScope.() -> Unit = {
        Text("跳过", fontSize = 12.sp)
    }

    val BottomSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(80.dp))
    }
}
