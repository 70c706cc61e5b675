/*
 * Composes StatsScreen as a destination body with the NavHostController stored at construction; no
 * argument is read from the back stack entry.
 */
package com.pelleto.app.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelleto.app.presentation.screen.profile.StatsScreen

class StatsRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        StatsScreen(navController)
    }
}
