/*
 * Picks the select-all button's text from the shared selection and specimen list, so it recomposes
 * whenever either state changes.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import app.specimen.Specimen

class SelectAllButtonLabel(
    private val selected: MutableState<Set<Int>>,
    private val specimens: MutableState<List<Specimen>>,
) {
    @Composable
    fun invoke(scope: RowScope) {
        with (scope) {
        // The isNotEmpty check matters for an empty list: with zero specimens and none selected,
        // both sizes are 0, yet the label still reads select all.
        Text(
            text = if (selected.value.isNotEmpty() && selected.value.size == specimens.value.size)
                "取消全选" else "全选",
            fontSize = 13.sp,
        )
    }
    }
}
