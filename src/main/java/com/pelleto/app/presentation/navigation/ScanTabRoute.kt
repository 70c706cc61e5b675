/*
 * Composes MainScreen, with the tab to show read from the shared activeTab state instead of from
 * this route.
 */
package com.pelleto.app.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelleto.app.presentation.screen.main.MainScreen

class ScanTabRoute(
    private val navController: NavHostController,
    private val activeTab: MutableIntState
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A write to activeTab, e.g. 1, recomposes this with MainScreen showing index 1.
        MainScreen(navController, activeTab.intValue)
    }
}
