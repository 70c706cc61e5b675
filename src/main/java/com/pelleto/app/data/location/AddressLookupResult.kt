/*
 * Result of an address lookup: either an address and province with a provider, or an unavailable
 * message with a retry delay defaulting to 60 seconds.
 */
package com.pelleto.app.data.location

sealed interface AddressLookupResult {
    data class Success(
        val address: String,
        val province: String,
        val provider: String = "AMap"
    ) : AddressLookupResult

    data class Unavailable(
        val message: String,
        val retryAfterSeconds: Long = 60
    ) : AddressLookupResult
}
