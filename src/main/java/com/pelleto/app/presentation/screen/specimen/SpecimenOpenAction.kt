/*
 * Opens a specimen when invoked, choosing detail navigation or view-model recovery by its id.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.navigation.NavController
import app.specimen.Specimen

internal class SpecimenOpenAction(
    private val specimen: Specimen,
    private val navController: NavController,
    private val vm: MySpecimensViewModel,
) : () -> Unit {
    override fun invoke() {
        val id = specimen.id
        // A null id leaves the tap with no effect; id 42 navigates to specimen_detail/42, while
        // zero or negative ids go to recoverPending.
        if (id != null) {
            if (id > 0) navController.navigate("specimen_detail/$id")
            else vm.recoverPending(specimen, SpecimenDetailNavigator(navController))
        }
    }
}
