/*
 * Change callback that replaces the value type state with each new string.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

class ValueTypeChangeHandler(
    private val valueType: MutableState<String>
) : (String) -> Unit {override fun  invoke(it: String) {
    valueType.value = it
}
}
