package com.pelleto.app.presentation.screen.specimen

import androidx.navigation.NavController
import app.specimen.Specimen

internal class SpecimenOpenAction(
    private val specimen: Specimen,
    private val navController: NavController,
    private val vm: MySpecimensViewModel,
) : () -> Unit {
    override fun invoke() {
        // A null id does nothing; only positive ids open detail, zero or negative ones recover the
        // pending specimen.
        val idInt = specimen.id?.toInt()
        if (idInt != null) {
            if (idInt > 0) navController.navigate("specimen_detail/$idInt")
            else vm.recoverPending(specimen, SpecimenDetailNavigator(navController))
        }
    }
}
