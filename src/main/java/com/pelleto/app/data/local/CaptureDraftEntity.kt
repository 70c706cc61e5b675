package com.pelleto.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * savedSpecimenId is its own column, stored beside the payload string.
 */
@Entity(tableName = "capture_draft")
data class CaptureDraftEntity(
    @PrimaryKey val id: String,
    val payload: String,
    val savedSpecimenId: Int? = null,
)
