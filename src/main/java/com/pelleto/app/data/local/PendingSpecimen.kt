package com.pelleto.app.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Pending specimen entity for offline storage
 */
@Entity(tableName = "pending_specimens", indices = [Index("status"), Index("createdAt"), Index("serverId")])
data class PendingSpecimen(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var localId: String = "",
    var specimenCode: String = "",
    var collectorNameEncrypted: String? = null,
    var collectDate: String = "",
    var chineseName: String? = null,
    var latinName: String? = null,
    var familyChinese: String? = null,
    var familyLatin: String? = null,
    var orderChinese: String? = null,
    var orderLatin: String? = null,
    var habitat: String? = null,
    var substrate: String? = null,
    var habit: String? = null,
    var value: String? = null,
    var longitudeEncrypted: String? = null,
    var latitudeEncrypted: String? = null,
    var altitude: String? = null,
    var locationName: String? = null,
    var description: String? = null,      // 子实体描述
    var notes: String? = null,            // 备注
    var isIdentified: Boolean = false,
    var isPublic: Boolean = false,
    var forSale: Boolean = false,
    var tradeProductType: String? = null,
    var tradeSubType: String? = null,
    var tradePrice: Double? = null,
    var tradeQuantity: Int? = null,
    var tradeDescription: String? = null,
    var province: String? = null,
    var status: String = "pending",
    var serverId: Int? = null,
    var createdAt: Long = System.currentTimeMillis(),
    var lastUploadAttempt: Long? = null,
    var errorMessage: String? = null
)
