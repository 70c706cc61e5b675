package app.http

import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * The outcome of one call: the HTTP response, the parsed body on success, the error body
 * otherwise.
 */
class HttpResponseResult<T>(
    private val rawResponse: Response,
    private val body: T?,
    private val errorBody: ResponseBody?,
) {
    fun raw(): Response = rawResponse

    fun code(): Int = rawResponse.code

    fun message(): String = rawResponse.message

    val isSuccessful: Boolean
        get() = rawResponse.isSuccessful

    fun body(): T? = body

    fun errorBody(): ResponseBody? = errorBody

    companion object {
        /** A 200 result around [body]; the request is a placeholder for the local host. */
        fun <T> success(body: T): HttpResponseResult<T> = HttpResponseResult(
            Response.Builder()
                .code(200)
                .message("OK")
                .protocol(Protocol.HTTP_1_1)
                .request(Request.Builder().url("http://localhost/").build())
                .build(),
            body,
            null,
        )
    }
}
