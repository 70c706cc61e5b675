package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.lazy.LazyListScope
import app.specimen.Specimen
import androidx.navigation.i_2

class SpecimenListContent2(
    private val navController: i_2,
    private val vm: MySpecimensViewModel,
    private val isAdmin: Boolean
) : LazyListScope.() -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Reads the specimens once, so the count, keys, content types and item content all use the
        // same list.
        val specimens: List<Specimen> = vm.specimens
        val admin = isAdmin
        val controller = navController
        val viewModel = vm
        val size = specimens.size
        val keySelector = SpecimenKeySelector.instance
        scope.items(
            count = size,
            key = if (keySelector != null) IndexedKeyMapper(keySelector, specimens) else null,
            contentType = IndexedContentTypeMapper(SpecimenContentType.instance, specimens),
            itemContent = SpecimenListItemContent(specimens, admin, controller, viewModel)
        )
    }
}
