/*
 * Renders one `Specimen` as a lazy-list item: a `SectionCard` titled "生态信息" with the caller's
 * action slot and `SpecimenInfoSection` as its body.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.specimen.Specimen

internal class SpecimenInfoItem(
    private val specimen: Specimen,
    private val action: @Composable () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SectionCard("生态信息", action) {
            SpecimenInfoSection(specimen = specimen)
        }
    }
}
