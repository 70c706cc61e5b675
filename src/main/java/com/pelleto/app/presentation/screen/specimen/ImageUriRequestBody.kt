/*
 * Streams an image from a content URI as an OkHttp request body, with the MIME type taken from
 * mediaSpec. The bytes are read only when writeTo runs, so the URI must still be readable at that
 * point.
 */
package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

class ImageUriRequestBody(
    private val context: Context,
    private val uri: Uri,
    private val mediaSpec: TransferImageFormat
) : RequestBody() {

    override fun contentType(): MediaType = mediaSpec.mimeType.toMediaType()

    /**
     * -1 tells OkHttp the length is unknown. It is returned when the query yields no cursor or no
     * row, or when it throws.
     */
    override fun contentLength(): Long = try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
            if (it.moveToFirst()) it.getLong(0) else -1L
        } ?: -1L
    } catch (_: Exception) {
        -1L
    }

    override fun writeTo(sink: BufferedSink) {
        val input = context.contentResolver.openInputStream(uri)
            ?: throw IllegalArgumentException("Cannot open image: $uri")
        input.source().use { source ->
            sink.writeAll(source)
        }
    }
}
