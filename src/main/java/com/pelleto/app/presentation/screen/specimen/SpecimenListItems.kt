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
        // Reads the specimens once, so the count, keys, content types and item content all use the
        // same list.
        val specimens: List<Specimen> = vm.specimens.value
        val admin = isAdmin
        val controller = navController
        val viewModel = vm
        val size = specimens.size
        val keySelector = IntOrZeroMapper
        scope.items(
            count = size,
            key = if (keySelector != null) IndexedKeyMapper(keySelector, specimens) else null,
            contentType = IndexedContentTypeMapper(NullResultLambda2, specimens),
            itemContent = { index -> SpecimenListItemContent(specimens, index, admin, controller, viewModel) }
        )
    }
}
