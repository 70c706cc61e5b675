package app.specimen

import com.google.gson.annotations.SerializedName

/**
 * 只带成功标志和消息的响应。
 */
data class SimpleResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("message")
    val message: String? = null
)
