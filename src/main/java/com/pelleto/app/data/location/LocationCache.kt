/*
 * Keeps the latest location fix in one shared slot, with writes visible across threads.
 */
package com.pelleto.app.data.location

object LocationCache {
    @Volatile var lastFix: LocationFix? = null
}
