/*
 * Holds a discovered desktop's IP, port, certificate SHA-256 and display name.
 */
package com.pelleto.app.presentation.screen.specimen

data class DiscoveredDesktop(
    val ip: String,
    val port: Int,
    val certificateSha256: String,
    val displayName: String = "菌树桌面工作站"
)
