/*
 * Immutable snapshot of an in-progress capture; each default-built draft gets a fresh random UUID
 * generation string.
 */
package com.pelleto.app.data.local

import java.util.UUID

data class CaptureDraft(
    val generation: String = UUID.randomUUID().toString(),
    val values: Map<String, String> = emptyMap(),
    val photos: List<String> = emptyList(),
    val cameraUri: String? = null,
    val step: Int = 0,
    val savedSpecimenId: Int? = null,
)
