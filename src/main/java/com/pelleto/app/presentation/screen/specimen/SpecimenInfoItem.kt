package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import specimen.Specimen

/**
 * Lazy-list item content that shows the specimen's info section inside a titled card. The
 * LazyItemScope receiver is not used.
 */
private class SpecimenInfoItem(
    private val specimen: Specimen
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SectionCard("生态信息") {
            SpecimenInfoSection(specimen = specimen)
        }
    }
}
