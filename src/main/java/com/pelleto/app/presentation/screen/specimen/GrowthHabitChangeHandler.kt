/*
 * Change callback that overwrites the growth habit state with each new value.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

class GrowthHabitChangeHandler(
    private val growthHabit: MutableState<String>
) : (String) -> Unit {override fun  invoke(it: String) {
    growthHabit.value = it
}
}
