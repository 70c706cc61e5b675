package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

/**
 * 更新标本编码
 * Text-change callback that stores the entered value in specimenCode as typed.
 */
internal class SpecimenCodeStateSetter(private val specimenCode: MutableState<String>) : (String) -> Unit {
    /**
     * Writes the code unchanged, with no trimming or format check.
     */
    override fun invoke(code: String) { specimenCode.value = code }
}
