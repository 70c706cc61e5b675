package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

/** 更新描述 */
internal class DescriptionStateSetter(private val description: MutableState<String>) : (String) -> Unit {
    /**
     * Stores the text as given, with no trimming or validation.
     */
    override fun invoke(desc: String) { description.value = desc }
}
