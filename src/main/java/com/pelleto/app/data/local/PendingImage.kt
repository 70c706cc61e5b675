/*
 * Room entity for images queued on the device, each tied to a PendingSpecimen row by specimenId;
 * deleting that parent row also deletes its images, and status starts as pending with createdAt
 * taken when the object is built.
 */
package com.pelleto.app.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "pending_images",
    foreignKeys = [ForeignKey(entity = PendingSpecimen::class, parentColumns = ["id"], childColumns = ["specimenId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("specimenId"), Index("status"), Index("serverSpecimenId")],
)
data class PendingImage(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var specimenId: Long = 0,
    var localPath: String = "",
    var status: String = "pending",
    var serverUrl: String? = null,
    var createdAt: Long = System.currentTimeMillis(),
    var errorMessage: String? = null,
    var serverSpecimenId: Int? = null
)
