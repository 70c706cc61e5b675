package com.pelleto.app.presentation.screen.specimen

/**
 * Ignores its argument and returns null for every input.
 * Ignores its argument and always returns null, even for non-null input.
 */
object NullResultLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
