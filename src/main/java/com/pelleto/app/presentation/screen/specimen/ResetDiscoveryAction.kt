/*
 * Resets desktop discovery state when it is invoked as a plain () -> Unit callback.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class ResetDiscoveryAction(
    private val discoveredDesktop: MutableState<DiscoveredDesktop?>,
    private val discovering: MutableState<Boolean>,
    private val discoveryGeneration: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        discoveredDesktop.value = null
        discovering.value = true
        // The counter changes on every call, even when the other two states already hold null and
        // true.
        discoveryGeneration.intValue++
    }
}
