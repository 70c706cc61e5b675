/*
 * Each call writes the given string into the shared collector-name state, replacing its previous
 * value.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

class CollectorNameSetter(
    private val collectorName: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        collectorName.value = value
    }
}
