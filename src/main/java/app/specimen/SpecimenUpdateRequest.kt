/*
 * Holds one specimen edit as an immutable value in which every property defaults to null, false or
 * zero, so a caller fills in only the fields it means to change. Gson maps the annotated
 * properties to fixed snake_case JSON keys such as collect_date. Gson skips the @Transient
 * properties about a pending address lookup, so they live in memory only.
 */
package app.specimen

import com.google.gson.annotations.SerializedName

data class SpecimenUpdateRequest(
    @SerializedName("collector_name") val collectorName: String? = null,
    @SerializedName("collect_date") val collectDate: String? = null,
    val clearCoordinates: Boolean = false,
    @SerializedName("collect_location") val collectLocation: String? = null,
    @Transient val addressPending: Boolean = false,
    @Transient val addressProvince: String? = null,
    @Transient val addressAttemptCount: Int = 0,
    @Transient val addressNextAttemptAt: Long = 0,
    @SerializedName("chinese_name") val chineseName: String? = null,
    @SerializedName("latin_name") val latinName: String? = null,
    @SerializedName("family_chinese_name") val familyChineseName: String? = null,
    @SerializedName("family_latin_name") val familyLatinName: String? = null,
    @SerializedName("order_chinese_name") val orderChineseName: String? = null,
    @SerializedName("order_latin_name") val orderLatinName: String? = null,
    @SerializedName("habitat") val habitat: String? = null,
    @SerializedName("substrate") val substrate: String? = null,
    @SerializedName("habit") val habit: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("altitude") val altitude: String? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("identify_method") val identifyMethod: String? = null,
    @SerializedName("identifier") val identifier: String? = null,
    @SerializedName("identify_failed") val identifyFailed: String? = null,
    @SerializedName("museum_number") val museumNumber: String? = null,
    @SerializedName("storage_area") val storageArea: String? = null,
    @SerializedName("is_identified") val isIdentified: Boolean? = null,
    @SerializedName("is_public") val isPublic: Boolean? = null
)
