package com.pelleto.app.presentation.navigation

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options for opening the specimens tab: pop up to the graph's start destination
 * and avoid duplicate copies on top of the stack.
 */
class SpecimensTabNavigateOptions(
    private val navController: NavHostController
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // Pops every entry above the start destination; the start entry itself stays.
        builder.popUpTo(navController.graph.startDestinationId, PopUpToNotInclusiveBuilder.INSTANCE)
        builder.launchSingleTop = true
    }
}
