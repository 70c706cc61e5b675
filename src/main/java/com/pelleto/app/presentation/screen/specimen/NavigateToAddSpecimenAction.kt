/*
 * Click callback that navigates the given NavController to the add_specimen route each time it is
 * invoked.
 */
package com.pelleto.app.presentation.screen.specimen

internal class NavigateToAddSpecimenAction(
    private val navController: androidx.navigation.NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("add_specimen")
    }

}
