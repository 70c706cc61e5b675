package com.pelleto.app.presentation.component

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

/**
 * The screens' top bar: a title, and a back arrow that calls [onBackClick] when [showBack] is set.
 * Callers name that flag either showBackButton or showBack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(
    title: String,
    showBackButton: Boolean = false,
    onBackClick: () -> Unit = {},
    showBack: Boolean = showBackButton
) {
    TopAppBar(
        title = { Text(title, color = AppColors.TextPrimary, fontSize = 17.sp, fontWeight = FontWeight.SemiBold) },
        navigationIcon = {
            if (showBack) IconButton(onClick = onBackClick, content = TopBarSlots.topBarNavIcon)
        },
        actions = TopBarSlots.topBarTrailing,
        colors = TopAppBarDefaults.topAppBarColors(containerColor = AppColors.primaryColor)
    )
}
