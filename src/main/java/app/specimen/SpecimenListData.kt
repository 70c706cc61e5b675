package app.specimen

import com.google.gson.annotations.SerializedName

/**
 * 标本列表数据
 */
data class SpecimenListData(
    @SerializedName("items")
    val items: List<Specimen>?,
    
    @SerializedName("pagination")
    val pagination: Pagination?,
    
    @SerializedName("pages")
    val pages: Int? = null,
    
    @SerializedName("total")
    val total: Int? = null
)
