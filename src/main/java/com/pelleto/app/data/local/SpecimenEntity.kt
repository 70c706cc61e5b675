/*
 * Models one row of the specimens table, the same table FungusDao filters by Family,
 * familyLatinName and isIdentified. Taxonomy, collection, identification and storage data sit in
 * one flat record. Most columns are nullable, but sequenceCount, the two flags and localUpdatedAt
 * must always have a value.
 */
package com.pelleto.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "specimens")
data class SpecimenEntity(
    @PrimaryKey @JvmField val id: Int,
    @JvmField val code: String?,
    @JvmField val chineseName: String?,
    @JvmField val latinName: String?,
    @JvmField val collectLocation: String?,
    @JvmField val collectDate: String?,
    @JvmField val collectorName: String?,
    @JvmField val genus: String?,
    @JvmField val family: String?,
    @JvmField val familyChineseName: String?,
    @JvmField val familyLatinName: String?,
    @JvmField val orderChineseName: String?,
    @JvmField val orderLatinName: String?,
    @JvmField val habitat: String?,
    @JvmField val substrate: String?,
    @JvmField val habit: String?,
    @JvmField val value: String?,
    @JvmField val description: String?,
    @JvmField val notes: String?,
    @JvmField val latitude: Double?,
    @JvmField val longitude: Double?,
    @ColumnInfo(defaultValue = "[]") @JvmField val locationEvidenceJson: String?,
    @JvmField val altitude: String?,
    @JvmField val province: String?,
    @JvmField val status: String?,
    @JvmField val sequenceCount: Int,
    @JvmField val isIdentified: Boolean,
    @JvmField val isPublic: Boolean,
    @JvmField val identifyMethod: String?,
    @JvmField val identifier: String?,
    @JvmField val identifyFailed: String?,
    @JvmField val museumNumber: String?,
    @JvmField val storageArea: String?,
    @JvmField val imagesJson: String?,
    @JvmField val createdAt: String?,
    @JvmField val updatedAt: String?,
    @JvmField val localUpdatedAt: Long,
)
