/*
 * Renders one lazy-list row by taking the specimen at the given index and passing it to the card
 * with its open, delete and edit actions, each built from that specimen and the view model.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.specimen.Specimen

@Composable
fun LazyItemScope.SpecimenListItemContent(
    items: List<Specimen>,
    index: Int,
    isAdmin: Boolean,
    navController: androidx.navigation.NavController,
    vm: MySpecimensViewModel,
) {
    // The index must come from this same list, because items[index] throws if it is out of range.
    val specimen = items[index]
    mySpecimenCard(
        specimen = specimen,
        onClick = SpecimenOpenAction(specimen, navController, vm),
        onDeleteClick = setSpecimenAction(vm, specimen),
        onEditClick = EditSpecimenClickAction(specimen, navController, vm),
        isAdmin = isAdmin,
    )
}
