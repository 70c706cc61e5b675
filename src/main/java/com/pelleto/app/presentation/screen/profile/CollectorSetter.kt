/*
 * Callback that stores each new value unchanged into the shared collector state.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableState

class CollectorSetter(private val collector: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        collector.value = value
    }
}
