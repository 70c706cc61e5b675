/*
 * Click handler that opens a specimen's edit route. A null id does nothing and a positive id
 * navigates at once, while zero or negative ids go to vm.recoverPending, whose callback id is used
 * instead.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.navigation.NavController
import app.specimen.Specimen

class EditSpecimenClickAction(
    private val specimen: Specimen,
    private val navController: NavController,
    private val vm: MySpecimensViewModel
) : () -> Unit {override fun  invoke() {
    specimen.id?.toInt()?.let { id ->
        if (id > 0) {
            navController.navigate("edit_specimen/$id")
        } else {
            vm.recoverPending(specimen) { newId ->
                navController.navigate("edit_specimen/$newId")
            }
        }
    }
}
}
