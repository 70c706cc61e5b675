/*
 * Wraps the specimen info rows in a section card titled "标本管理" for use as a lazy list item.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.specimen.Specimen

/** 详情页「标本管理」块。 */
@Composable
internal fun LazyItemScope.SpecimenSectionItem(specimen: Specimen) {
    SectionCard(title = "标本管理") { SpecimenInfoRows(specimen) }
}
