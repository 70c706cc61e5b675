/*
 * Holds an HTTP status, raw body text and an optional retry delay in seconds.
 */
package com.pelleto.app.data.location

data class AddressHttpResponse(
    val status: Int,
    val body: String,
    val retryAfterSeconds: Long? = null
)
