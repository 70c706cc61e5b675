/*
 * Adapts a checkbox's onCheckedChange to toggleSelection, passing only the id and selected set,
 * not checked.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

internal class SpecimenCheckboxToggleAction(
    private val id: Int,
    private val selected: MutableState<Set<Int>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        toggleSelection(id, selected)
    }
}
