package app.specimen

import com.google.gson.annotations.SerializedName

// 标本图片
data class SpecimenImage(
    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("specimen_id")
    val specimenId: Int? = null,

    @SerializedName("url")
    val imageUrl: String? = null,

    @SerializedName("thumbnail")
    val thumbnail: String? = null,

    @SerializedName("filename")
    val filename: String? = null,

    @SerializedName("upload_status")
    val uploadStatus: String? = null,

    @SerializedName("uploaded_at")
    val uploadedAt: String? = null
)
