package com.pelleto.app.presentation.screen.profile

import androidx.navigation.NavController

/**
 * This fits any () -> Unit callback. Each call forwards to navController.
 */
internal class NavigateBackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
