package com.pelleto.app.presentation.screen.specimen

/**
 * Pairs a result kind with a message; equality compares both fields.
 */
data class DesktopTransferReply(
    val status: ApiResultKind,
    val message: String,
)

/** How the desktop answered one upload: stored, refused as a conflicting code, or failed. */
enum class ApiResultKind { SUCCESS, CONFLICT, FAILED }
