package com.pelleto.app.presentation.component

import androidx.annotation.DrawableRes

/** One bottom-bar tab: its route, its icon and its label. */
data class BottomNavItem(
    val route: String,
    @DrawableRes val iconRes: Int,
    val label: String
)
