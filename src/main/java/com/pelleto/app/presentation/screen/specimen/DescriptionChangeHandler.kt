/*
 * Change callback that replaces the shared description state with each new text, without any
 * checks.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

/** 更新描述 */
class DescriptionChangeHandler(
    private val description: MutableState<String>
) : (String) -> Unit {override fun  invoke(it: String) {
    description.value = it
}
}
