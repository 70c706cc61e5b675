/*
 * Supplies a fresh random UUID string each time it is invoked.
 */
package com.pelleto.app.data.location

import java.util.UUID

internal object UuidFactory : () -> String {
    override fun invoke(): String = UUID.randomUUID().toString()
}
