package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

/**
 * Stores the date text as typed, with no format check here.
 */
class CollectDateSetter(
    private val collectDate: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        collectDate.value = it
    }
}
