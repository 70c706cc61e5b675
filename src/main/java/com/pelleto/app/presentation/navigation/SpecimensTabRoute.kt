/*
 * Composes MainScreen with the controller and the shared activeTab index; BottomNavContent also
 * highlights activeTab while the route is "specimens_tab".
 */
package com.pelleto.app.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelleto.app.presentation.screen.main.MainScreen

// Tab destinations share one screen; activeTab decides which tab is shown
class SpecimensTabRoute(
    private val navController: NavHostController,
    private val activeTab: MutableIntState
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // On "specimens_tab" TabSelectionHandler only writes activeTab, and this intValue read
        // turns that write into a recomposition.
        MainScreen(navController, activeTab.intValue)
    }
}
