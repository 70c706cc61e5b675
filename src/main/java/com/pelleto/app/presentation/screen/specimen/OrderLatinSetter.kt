/*
 * Writes each given string into the shared Latin order state, replacing its previous value.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

class OrderLatinSetter(
    private val orderLatin: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        orderLatin.value = value
    }
}
