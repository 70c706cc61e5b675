package com.pelleto.app.presentation.screen.specimen

/**
 * Pairs a result kind with a message; equality compares both fields.
 */
data class DesktopTransferReply(
    val status: ApiResultKind,
    val message: String,
)
