/*
 * Renders MainScreen for this destination with the controller and the current activeTab index.
 */
package com.pelleto.app.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelleto.app.presentation.screen.main.MainScreen

class AddTabRoute(
    private val navController: NavHostController,
    private val activeTab: MutableIntState
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Reading intValue inside the composable subscribes it, so writing a new index to
        // activeTab recomposes MainScreen without navigating.
        MainScreen(navController, activeTab.intValue)
    }
}
