/*
 * Navigates to the specimen_detail route, with the given id appended as its path segment.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.navigation.NavController

class SpecimenDetailNavigator(
    private val navController: NavController
) : (Int) -> Unit {
    override fun invoke(specimenId: Int) {
        navController.navigate("specimen_detail/$specimenId")
    }
}
