/*
 * Navigates the given NavController to the "data_backup" route when invoked.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.navigation.NavController

class NavigateToDataBackupAction(private val navController: NavController) : () -> Unit {
    override fun invoke() = navController.navigate("data_backup")
}
