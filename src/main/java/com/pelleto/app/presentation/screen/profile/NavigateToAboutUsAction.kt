/*
 * Navigates the given NavController to the "about_us" route when invoked.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.navigation.NavController

class NavigateToAboutUsAction(private val navController: NavController) : () -> Unit {
    override fun invoke() = navController.navigate("about_us")
}
