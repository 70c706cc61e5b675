package com.pelleto.app.presentation.screen.profile

import androidx.navigation.NavController

/**
 * This fits any () -> Unit callback. Each call forwards to navController.
 * Nothing runs when this is built; navController.popBackStack() is called on each invocation.
 */
internal class NavigateBackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
