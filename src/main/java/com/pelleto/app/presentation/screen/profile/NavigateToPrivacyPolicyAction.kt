/*
 * Navigates the given NavController to the "privacy_policy" route whenever it is invoked.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.navigation.NavController

class NavigateToPrivacyPolicyAction(private val navController: NavController) : () -> Unit {
    override fun invoke() = navController.navigate("privacy_policy")
}
