/*
 * Shows DataBackupScreen as a destination body; the screen receives just the NavHostController
 * stored when the route object was built, nothing from the back stack entry.
 */
package com.pelleto.app.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelleto.app.presentation.screen.profile.DataBackupScreen

class DataBackupRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        DataBackupScreen(navController)
    }
}
