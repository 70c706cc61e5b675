/*
 * Declares one method that returns a Flow with a star-projected element type.
 */
package com.pelleto.app.data.location

import kotlinx.coroutines.flow.Flow

interface LocationFlowSource {
    fun locationFlow(): Flow<*>
}
