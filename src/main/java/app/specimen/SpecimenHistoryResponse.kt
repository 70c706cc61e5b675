package app.specimen

import com.google.gson.annotations.SerializedName

// 历史记录API响应
data class SpecimenHistoryResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("data")
    val data: SpecimenHistoryData?,

    @SerializedName("message")
    val message: String? = null
)
