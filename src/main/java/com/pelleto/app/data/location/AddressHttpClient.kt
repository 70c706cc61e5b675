/*
 * Suspending contract that sends a JSON body to a URL using a given HTTP method.
 */
package com.pelleto.app.data.location

import com.google.gson.JsonObject

interface AddressHttpClient {
    suspend fun sendRequest(url: String, body: JsonObject, method: String): AddressHttpResponse
}
