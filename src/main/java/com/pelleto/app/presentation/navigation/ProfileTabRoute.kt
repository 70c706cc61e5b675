/*
 * Draws MainScreen, taking the visible tab from the shared activeTab state rather than from this
 * route.
 */
package com.pelleto.app.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelleto.app.presentation.screen.main.MainScreen

class ProfileTabRoute(
    private val navController: NavHostController,
    private val activeTab: MutableIntState
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Reading intValue here makes a later write to activeTab recompose this body.
        MainScreen(navController, activeTab.intValue)
    }
}
