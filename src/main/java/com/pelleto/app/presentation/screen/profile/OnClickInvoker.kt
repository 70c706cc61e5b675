/*
 * Wraps a click callback so that each invocation calls it.
 */
package com.pelleto.app.presentation.screen.profile

internal class OnClickInvoker(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
