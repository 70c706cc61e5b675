package app.specimen

import com.google.gson.annotations.SerializedName

/**
 * 标本列表响应
 */
data class SpecimenListResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("data")
    val data: SpecimenListData?,
    
    @SerializedName("message")
    val message: String? = null
)
