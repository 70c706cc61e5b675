/*
 * Wraps NavController.navigateUp as a plain no-argument function, usable as a `() -> Unit`
 * callback.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.navigation.NavController

internal class NavigateUpAction(
    private val navController: NavController
) : Function0<Unit> {

    override fun invoke() {
        navController.navigateUp()
    }
}
