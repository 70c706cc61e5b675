/*
 * Room entity recording a pending address lookup for one specimen's coordinates, with retry
 * bookkeeping in attemptCount and nextAttemptAt.
 */
package com.pelleto.app.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * The cascade deletes a specimen's task row when that specimen row is deleted.
 */
@Entity(
  tableName = "address_resolution_tasks",
  foreignKeys = [ForeignKey(entity = SpecimenEntity::class, parentColumns = ["id"], childColumns = ["specimenId"], onDelete = ForeignKey.CASCADE)],
)
/**
 * Because specimenId is the primary key, each specimen has at most one task; nonce and createdAt
 * get fresh values when omitted.
 */
data class AddressResolutionTask(
  @PrimaryKey @JvmField val specimenId: Int,
  @JvmField val nonce: String = UUID.randomUUID().toString(),
  @JvmField val latitude: Double,
  @JvmField val longitude: Double,
  @JvmField val originalAddress: String?,
  @JvmField val createdAt: Long = System.currentTimeMillis(),
  @JvmField val attemptCount: Int,
  @JvmField val nextAttemptAt: Long,
)
