/*
 * Navigates the given NavController to the "stats" route when invoked.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.navigation.NavController

class NavigateToStatsAction(private val navController: NavController) : () -> Unit {
    override fun invoke() = navController.navigate("stats")
}
