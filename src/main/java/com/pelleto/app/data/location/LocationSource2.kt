package com.pelleto.app.data.location

import kotlinx.coroutines.flow.Flow

interface LocationSource2 {
    /**
     * The element type is unconstrained, so collectors must check each emitted value's type.
     */
    fun locationFlow(): Flow<*>
}
