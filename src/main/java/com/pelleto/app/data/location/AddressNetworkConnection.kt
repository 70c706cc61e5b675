/*
 * Optional network handle plus a flag for whether a request may be attempted; the flag defaults to
 * false.
 */
package com.pelleto.app.data.location

data class AddressNetworkConnection(
    val networkHandle: Long? = null,
    val canAttempt: Boolean = false
)
