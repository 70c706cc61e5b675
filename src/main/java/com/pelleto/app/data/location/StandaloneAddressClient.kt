package com.pelleto.app.data.location

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * The geocoding server's base URL: the system property `pelleto.geocoder.url`, else the default,
 * the local stand-in's address (stubs/geocoder).
 */
const val GEOCODER_URL_PROPERTY = "pelleto.geocoder.url"
private const val DEFAULT_GEOCODER_URL = "http://localhost:8089"

/** Reverse geocoding: coordinates to a readable address and its province. */
class StandaloneAddressClient(context: Context) {
    private val baseUrl = System.getProperty(GEOCODER_URL_PROPERTY) ?: DEFAULT_GEOCODER_URL
    private val http: AddressHttpClient = OkHttpAddressClient

    suspend fun resolve(lat: Double, lon: Double): AddressLookupResult {
        val body = JsonObject().apply {
            addProperty("latitude", lat)
            addProperty("longitude", lon)
        }
        val response = http.sendRequest("${baseUrl.trimEnd('/')}/v1/reverse-geocode", body, "POST")
        val json = runCatching { JsonParser.parseString(response.body).asJsonObject }.getOrNull()
        val address = json?.get("address")?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        if (response.status !in 200..299 || address.isBlank()) {
            val message = json?.get("message")?.takeUnless { it.isJsonNull }?.asString ?: "地址解析暂不可用"
            return AddressLookupResult.Unavailable(message, response.retryAfterSeconds ?: 60L)
        }
        return AddressLookupResult.Success(
            address,
            json?.get("province")?.takeUnless { it.isJsonNull }?.asString.orEmpty(),
            json?.get("provider")?.takeUnless { it.isJsonNull }?.asString ?: "AMap",
        )
    }
}

/** Resolves through [client]; a failed request counts as the service being unavailable. */
suspend fun resolveOrUnavailable(client: StandaloneAddressClient, lat: Double, lon: Double): AddressLookupResult =
    try {
        client.resolve(lat, lon)
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        AddressLookupResult.Unavailable("地址解析暂不可用")
    }

private object OkHttpAddressClient : AddressHttpClient {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    override suspend fun sendRequest(url: String, body: JsonObject, method: String): AddressHttpResponse =
        withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url(url)
                .method(method, body.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            client.newCall(request).execute().use { response ->
                AddressHttpResponse(
                    response.code,
                    response.body?.string().orEmpty(),
                    response.header("Retry-After")?.trim()?.toLongOrNull(),
                )
            }
        }
}
