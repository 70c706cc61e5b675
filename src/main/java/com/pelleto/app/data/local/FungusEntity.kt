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
    val id: Int,

    // ---- 名称 ----
    @ColumnInfo(name = "Chinese", index = true)
    val chineseName: String? = null,

    @ColumnInfo(name = "Latin", index = true)
    val latinName: String? = null,

    @ColumnInfo(name = "Family")
    val family: String? = null,

    @ColumnInfo(name = "FamilyC")
    val familyChinese: String? = null,

    @ColumnInfo(name = "Genus")
    val genus: String? = null,

    @ColumnInfo(name = "OrderL")
    val orderLatinName: String? = null,

    @ColumnInfo(name = "OrderC")
    val orderChineseName: String? = null,

    @ColumnInfo(name = "Escaping")
    val commonName: String? = null,

    @ColumnInfo(name = "Authority")
    val author: String? = null,

    // ---- 食用 / 毒性 ----
    @ColumnInfo(name = "Edible")
    val edibility: String? = null,

    @ColumnInfo(name = "Toxic")
    val toxicity: String? = null,

    @ColumnInfo(name = "Medicine", defaultValue = "0")
    val isMedicinal: Boolean = false,

    @ColumnInfo(name = "Eduable", defaultValue = "0")
    val isEdible: Boolean = false,

    @ColumnInfo(name = "ToxinType")
    val toxinType: String? = null,

    // ---- 生境与备注 ----
    @ColumnInfo(name = "Demo")
    val description: String? = null,

    @ColumnInfo(name = "Living")
    val habitat: String? = null,

    @ColumnInfo(name = "Substrate")
    val substrate: String? = null,

    @ColumnInfo(name = "Parasitize")
    val host: String? = null,

    @ColumnInfo(name = "Period")
    val growSeason: String? = null,

    @ColumnInfo(name = "Districtl")
    val locations: String? = null,

    @ColumnInfo(name = "AnyName")
    val altChineseNames: String? = null,

    @ColumnInfo(name = "OtherName")
    val altLatinNames: String? = null,

    @ColumnInfo(name = "Remarks")
    val remarks: String? = null,

    @ColumnInfo(name = "DataCopy")
    val dataSource: String? = null,

    /** 本地更新时间戳。 */
    @ColumnInfo(name = "updatedAt", defaultValue = "0")
    val localUpdatedAt: Long = 0
)
