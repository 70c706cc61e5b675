/*
 * Pairs a file extension with its MIME type for image transfers.
 */
package com.pelleto.app.presentation.screen.specimen

data class TransferImageFormat(
    val extension: String,
    val mimeType: String,
)
