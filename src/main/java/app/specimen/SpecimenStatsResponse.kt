/*
 * Wraps a stats reply: a success flag, optional overview counts and an optional message.
 */
package app.specimen

import com.google.gson.annotations.SerializedName

data class SpecimenStatsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: SpecimenStatsOverview?,
    @SerializedName("message") val message: String? = null
)
