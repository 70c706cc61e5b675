package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState
import app.specimen.Specimen

/** Clears the selection when everything is selected, otherwise selects every specimen that has an id. */
class ToggleSelectAllAction(
    private val selected: MutableState<Set<Int>>,
    private val specimens: MutableState<List<Specimen>>,
) : () -> Unit {
    override fun invoke() {
        // Only specimens with an id can be selected, so those are counted. With none, both sizes
        // are zero, so this branch runs and the selection stays empty.
        if (selected.value.size == specimens.value.count { it.id != null }) {
            selected.value = emptySet()
        } else {
            selected.value = specimens.value.mapNotNull { it.id }.toSet()
        }
    }
}
