package com.pelleto.app.presentation.screen.specimen

import androidx.navigation.NavController

internal class NavigateBackAction2(
    private val navController: NavController
) : () -> Unit {
    /**
     * Pops the held controller's back stack each time, keeping no state itself.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
