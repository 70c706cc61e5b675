/*
 * Back action that pops the navigation stack one step with navigateUp.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.navigation.NavController

class NavigateUpAction(
    private val navController: NavController
) : () -> Unit {override fun  invoke() {
    navController.navigateUp()
}
}
