/*
 * Holds specimen counts read from JSON by Gson, with `publicCount` mapped from the "public" key.
 */
package app.specimen

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor and counts missing from the
 * JSON stay 0.
 */
data class SpecimenStatsOverview(
    @SerializedName("total") val total: Int = 0,
    @SerializedName("public") val publicCount: Int = 0,
    @SerializedName("sequenced") val sequenced: Int = 0,
    @SerializedName("identified") val identified: Int = 0,
    @SerializedName("unidentified") val unidentified: Int = 0,
    @SerializedName("failed") val failed: Int = 0
)
