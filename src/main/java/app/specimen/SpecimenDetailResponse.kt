/*
 * Gson maps a single-specimen reply: success flag, nullable specimen and message, and an optional
 * access_level string.
 */
package app.specimen

import com.google.gson.annotations.SerializedName

data class SpecimenDetailResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("data")
    val data: Specimen?,

    @SerializedName("message")
    val message: String?,

    @SerializedName("access_level")
    val accessLevel: String? = null  // 访问级别
)
