/*
 * A no-argument click callback that calls toggleSelection with this id and the shared selected-id
 * set.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

internal class SpecimenSelectionToggleAction(
    private val id: Int,
    private val selected: MutableState<Set<Int>>
) : () -> Unit {
    override fun invoke() {
        toggleSelection(id, selected)
    }
}
