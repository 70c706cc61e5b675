package com.pelleto.app.presentation.screen.specimen

/**
 * Ignores its argument and returns null for every input.
 */
object NullResultLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
