/*
 * Writes each given string into the shared Chinese order state, replacing its previous value.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

class OrderChineseSetter(
    private val orderChinese: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        orderChinese.value = value
    }
}
