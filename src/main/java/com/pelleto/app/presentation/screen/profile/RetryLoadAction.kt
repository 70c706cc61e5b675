/*
 * Raises the shared load attempt counter by one on each invocation.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableIntState

class RetryLoadAction(private val loadAttempt: MutableIntState) : () -> Unit {
    override fun invoke() {
        loadAttempt.intValue++
    }
}
