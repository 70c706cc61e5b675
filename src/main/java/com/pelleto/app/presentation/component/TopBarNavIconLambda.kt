package com.pelleto.app.presentation.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.pelleto.app.presentation.theme.AppColors

/**
 * Navigation icon for Material3 TopAppBar — left arrow.
 */
internal val TopBarNavIconLambda: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        "返回",
        tint = AppColors.TextPrimary
    )
}
