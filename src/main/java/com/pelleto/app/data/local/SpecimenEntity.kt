package com.pelleto.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id is supplied by the caller, not generated. The "[]" default for locationEvidenceJson
 * applies only when SQL omits the column. Room inserts from this class write the property as is,
 * including null.
 */
@Entity(tableName = "specimens")
data class SpecimenEntity(
    @PrimaryKey val id: Int,
    val code: String?,
    val chineseName: String?,
    val latinName: String?,
    val collectLocation: String?,
    val collectDate: String?,
    val collectorName: String?,
    val genus: String?,
    val family: String?,
    val familyChineseName: String?,
    val familyLatinName: String?,
    val orderChineseName: String?,
    val orderLatinName: String?,
    val habitat: String?,
    val substrate: String?,
    val habit: String?,
    val value: String?,
    val description: String?,
    val notes: String?,
    val latitude: Double?,
    val longitude: Double?,
    @ColumnInfo(defaultValue = "[]") val locationEvidenceJson: String?,
    val altitude: String?,
    val province: String?,
    val status: String?,
    val sequenceCount: Int,
    val isIdentified: Boolean,
    val isPublic: Boolean,
    val identifyMethod: String?,
    val identifier: String?,
    val identifyFailed: String?,
    val museumNumber: String?,
    val storageArea: String?,
    val imagesJson: String?,
    val createdAt: String?,
    val updatedAt: String?,
    val localUpdatedAt: Long,
)
