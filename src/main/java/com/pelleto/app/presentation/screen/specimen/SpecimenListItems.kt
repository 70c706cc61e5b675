/*
 * Builds the specimen list rows from the view model's current specimens, and passes each row the
 * navigation controller, the view model and the admin flag.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.lazy.LazyListScope
import app.specimen.Specimen
import androidx.navigation.NavController

class SpecimenListItems(
    private val navController: NavController,
    private val vm: MySpecimensViewModel,
    private val isAdmin: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The list is read once per call, so every item lambda indexes into the same snapshot.
        val specimens: List<Specimen> = vm.specimens.value
        scope.items(
            count = specimens.size,
            key = IndexedKeyMapper(IntOrZeroMapper, specimens),
            contentType = IndexedContentTypeMapper(NullResultLambda, specimens),
            itemContent = { index -> SpecimenListItemContent(specimens, index, isAdmin, navController, vm) }
        )
    }
}
