package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

/**
 * Any string is stored as given, with no filtering or validation.
 */
fun rememberSubstrateTypeChangeHandler(
    substrateType: MutableState<String>
): (String) -> Unit {
    return { value: String ->
        substrateType.value = value
    }
}
