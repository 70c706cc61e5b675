package com.pelleto.app.presentation.screen.specimen

// Default content type for lazy list items: every item maps to null.
class NullReturningLambda : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null

    companion object {
        @JvmField
        val NULL_LAMBDA = NullReturningLambda()
    }
}
