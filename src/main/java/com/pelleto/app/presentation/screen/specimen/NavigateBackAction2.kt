package com.pelleto.app.presentation.screen.specimen

import androidx.navigation.NavController

internal class NavigateBackAction2(
    private val navController: NavController
) : () -> Unit {
    /**
     * Calls k on the held controller each time, keeping no state itself.
     */
    override fun invoke() {
        navController.k()
    }
}
