/*
 * Callable that stores each received string in the shared familyChinese state, replacing the old
 * value.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

class FamilyChineseNameSetter(
    private val familyChinese: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        familyChinese.value = it
    }
}
