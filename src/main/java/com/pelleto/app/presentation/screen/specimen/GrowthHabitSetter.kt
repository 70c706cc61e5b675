package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

/**
 * Callback that stores the chosen growth habit in shared state.
 */
class GrowthHabitSetter(
    private val growthHabit: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        growthHabit.value = it
    }
}
