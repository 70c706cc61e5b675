/*
 * Exposes the shared flag as a zero-argument callback that only sets it to true. It never sets the
 * flag back to false.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState

/**
 * 打开日期选择弹窗的事件处理器。
 * @param showDatePicker 日期选择弹窗显示状态
 */
class OpenDatePickerAction(private val showDatePicker: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() {
        showDatePicker.value = true
    }
}
