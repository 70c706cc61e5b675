/*
 * Callable that increments a shared Compose int state, giving its readers a new value on each
 * call.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableIntState

/** 触发重试 */
internal class IncrementRetryTrigger(
    private val addressRetryTrigger: MutableIntState,
) : () -> Unit {
    override fun invoke() { addressRetryTrigger.intValue++ }
}
