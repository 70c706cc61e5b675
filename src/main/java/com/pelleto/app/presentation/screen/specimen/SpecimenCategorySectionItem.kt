/*
 * Shows a specimen's classification details as one lazy-list item, placing
 * SpecimenCategoryContent(specimen) inside a titled SectionCard.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.specimen.Specimen

@Composable
internal fun LazyItemScope.SpecimenCategorySectionItem(specimen: Specimen) {
    SectionCard(title = "分类信息", content = SpecimenCategoryContent(specimen))
}
