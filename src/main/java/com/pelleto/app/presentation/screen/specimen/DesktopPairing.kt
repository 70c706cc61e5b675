/*
 * Immutable record of one desktop to pair with: its address, token, certificate hash and versions.
 */
package com.pelleto.app.presentation.screen.specimen

import okhttp3.HttpUrl

data class DesktopPairing(
    val endpoint: HttpUrl,
    val token: String,
    val certificateSha256: String,
    val protocolVersion: Int,
    val desktopVersion: String,
)
