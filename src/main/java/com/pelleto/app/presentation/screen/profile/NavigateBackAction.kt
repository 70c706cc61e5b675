package com.pelleto.app.presentation.screen.profile

import androidx.navigation.i_2

/**
 * This fits any () -> Unit callback. Each call forwards to navController.
 */
internal class NavigateBackAction(private val navController: i_2) : () -> Unit {
    override fun invoke() {
        navController.k()
    }
}
