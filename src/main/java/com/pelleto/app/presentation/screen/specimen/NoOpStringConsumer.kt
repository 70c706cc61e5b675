/*
 * Accepts a string and does nothing, for callbacks that need no action.
 */
package com.pelleto.app.presentation.screen.specimen

object NoOpStringConsumer : (String) -> Unit {
    override fun invoke(value: String) {}
}
