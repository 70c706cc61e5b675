package app.http

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource

/**
 * Keeps only the type and length of a body whose content was already handed on, so reading it
 * throws.
 */
class SizedResponseBody(
    private val contentType: MediaType?,
    private val contentLength: Long,
) : ResponseBody() {
    override fun contentType(): MediaType? = contentType

    override fun contentLength(): Long = contentLength

    override fun source(): BufferedSource =
        throw IllegalStateException("Cannot read raw response body of a converted body.")
}
