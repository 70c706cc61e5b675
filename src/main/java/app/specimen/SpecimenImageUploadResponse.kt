package app.specimen

import com.google.gson.annotations.SerializedName

/**
 * 标本图片上传响应
 */
data class SpecimenImageUploadResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("data")
    val data: SpecimenImage?,
    
    @SerializedName("message")
    val message: String?
)
