/*
 * Builds a callback that, when run, marks this specimen as the view model's selected one.
 */
package com.pelleto.app.presentation.screen.specimen

import app.specimen.Specimen

fun setSpecimenAction(
    viewModel: MySpecimensViewModel,
    specimen: Specimen
): () -> Unit {
    return {
        viewModel.selectedSpecimen.value = specimen
    }
}
