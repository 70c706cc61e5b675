/*
 * Room row for table capture_drafts: string primary key, payload string, nullable saved specimen
 * id.
 */
package com.pelleto.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "capture_drafts")
data class CaptureDraftEntity(
    @JvmField val savedSpecimenId: Int?,
    @PrimaryKey @JvmField val id: String,
    @JvmField val payload: String,
)
