/*
 * Returns column content that shows a classification row for the order and then for the family of
 * a specimen, each only when at least one of its two names has text.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.specimen.Specimen
import widgets.VerticalGap

internal fun SpecimenCategoryContent(
    s: Specimen
): @Composable ColumnScope.() -> Unit = {
    if (!s.orderChineseName.isNullOrBlank() || !s.orderLatinName.isNullOrBlank()) {
        // A missing name becomes an empty string, so a row may show only one of its two names.
        ClassificationRow("\u76ee", s.orderChineseName ?: "", s.orderLatinName ?: "")
    }
    if (!s.familyChineseName.isNullOrBlank() || !s.familyLatinName.isNullOrBlank()) {
        // The gap is placed before the family row even when the order row was skipped.
        VerticalGap(6, Modifier)
        ClassificationRow("\u79d1", s.familyChineseName ?: "", s.familyLatinName ?: "")
    }
}
