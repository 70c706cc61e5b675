/*
 * Composes AddSpecimenScreen for this destination, passing only the NavHostController captured at
 * construction; the scope and back stack entry arguments stay with the route.
 */
package com.pelleto.app.presentation.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.pelleto.app.presentation.screen.specimen.AddSpecimenScreen

class AddSpecimenRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        AddSpecimenScreen(navController)
    }
}
