package com.pelleto.app.presentation.screen.specimen

/**
 * One shared instance for callbacks that must do nothing.
 */
private object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
