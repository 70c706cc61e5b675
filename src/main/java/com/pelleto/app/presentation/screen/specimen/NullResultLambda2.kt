package com.pelleto.app.presentation.screen.specimen

/**
 * Ignores its argument and always returns null, even for non-null input.
 */
object NullResultLambda2 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
