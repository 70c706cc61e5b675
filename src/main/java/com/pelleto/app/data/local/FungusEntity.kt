package com.pelleto.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 菌物数据实体，对应本地表 `fungi`。
 *
 * 缺省为 null / 0 / false；列名见注解。
 */
@Entity(tableName = "fungi")
data class FungusEntity(
    @PrimaryKey
    @ColumnInfo(name = "ID")
    @JvmField val id: Int,

    // ---- 名称 ----
    @ColumnInfo(name = "Chinese", index = true)
    @JvmField val chineseName: String? = null,

    @ColumnInfo(name = "Latin", index = true)
    @JvmField val latinName: String? = null,

    @ColumnInfo(name = "Family")
    @JvmField val family: String? = null,

    @ColumnInfo(name = "FamilyC")
    @JvmField val familyChinese: String? = null,

    @ColumnInfo(name = "Genus")
    @JvmField val genus: String? = null,

    @ColumnInfo(name = "OrderL")
    @JvmField val orderLatinName: String? = null,

    @ColumnInfo(name = "OrderC")
    @JvmField val orderChineseName: String? = null,

    @ColumnInfo(name = "Escaping")
    @JvmField val commonName: String? = null,

    @ColumnInfo(name = "Authority")
    @JvmField val author: String? = null,

    // ---- 食用 / 毒性 ----
    @ColumnInfo(name = "Edible")
    @JvmField val edibility: String? = null,

    @ColumnInfo(name = "Toxic")
    @JvmField val toxicity: String? = null,

    @ColumnInfo(name = "Medicine", defaultValue = "0")
    @JvmField val isMedicinal: Boolean = false,

    @ColumnInfo(name = "Eduable", defaultValue = "0")
    @JvmField val isEdible: Boolean = false,

    @ColumnInfo(name = "ToxinType")
    @JvmField val toxinType: String? = null,

    // ---- 生境与备注 ----
    @ColumnInfo(name = "Demo")
    @JvmField val description: String? = null,

    @ColumnInfo(name = "Living")
    @JvmField val habitat: String? = null,

    @ColumnInfo(name = "Substrate")
    @JvmField val substrate: String? = null,

    @ColumnInfo(name = "Parasitize")
    @JvmField val host: String? = null,

    @ColumnInfo(name = "Period")
    @JvmField val growSeason: String? = null,

    @ColumnInfo(name = "Districtl")
    @JvmField val locations: String? = null,

    @ColumnInfo(name = "AnyName")
    @JvmField val altChineseNames: String? = null,

    @ColumnInfo(name = "OtherName")
    @JvmField val altLatinNames: String? = null,

    @ColumnInfo(name = "Remarks")
    @JvmField val remarks: String? = null,

    @ColumnInfo(name = "DataCopy")
    @JvmField val dataSource: String? = null,

    /** 本地更新时间戳。 */
    @ColumnInfo(name = "updatedAt", defaultValue = "0")
    @JvmField val localUpdatedAt: Long = 0
)
