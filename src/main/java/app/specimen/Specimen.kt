/*
 * Holds one specimen record that Gson parses from JSON with snake_case keys, and derives an
 * identification state from three of its text fields. Every property is nullable and defaults to
 * null, so a payload that lacks any key still parses, with that property left null.
 * identificationStatus reads identificationCode each time it is accessed, so the label always
 * matches the current field values.
 */
package app.specimen

import com.google.gson.annotations.SerializedName

/**
 * Each property is bound to its JSON key by SerializedName, so renaming a Kotlin property leaves
 * the wire format unchanged, while editing an annotation string changes it.
 */
data class Specimen(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("chinese_name") val chineseName: String? = null,
    @SerializedName("latin_name") val latinName: String? = null,
    @SerializedName("collect_location") val collectLocation: String? = null,
    @SerializedName("collect_date") val collectDate: String? = null,
    @SerializedName("collect_altitude") val collectAltitude: String? = null,
    @SerializedName("genus") val genus: String? = null,
    @SerializedName("family") val family: String? = null,
    @SerializedName("sequence_count") val sequenceCount: Int? = null,
    @SerializedName("collect_habitat") val collectHabitat: String? = null,
    @SerializedName("habitat") val habitat: String? = null,
    @SerializedName("substrate") val substrate: String? = null,
    @SerializedName("habit") val habit: String? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("team_id") val teamId: Int? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("images") val images: List<SpecimenImage>? = null,
    @SerializedName("collector_id") val collectorId: Int? = null,
    @SerializedName("collector_name") val collectorName: String? = null,
    @SerializedName("user_name") val userName: String? = null,
    @SerializedName("family_chinese_name") val familyChineseName: String? = null,
    @SerializedName("family_latin_name") val familyLatinName: String? = null,
    @SerializedName("order_chinese_name") val orderChineseName: String? = null,
    @SerializedName("order_latin_name") val orderLatinName: String? = null,
    @SerializedName("is_identified") val isIdentified: Boolean? = null,
    @SerializedName("is_public") val isPublic: Boolean? = null,
    @SerializedName("province") val province: String? = null,
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null,
    @SerializedName("altitude") val altitude: String? = null,
    @SerializedName("identify_method") val identifyMethod: String? = null,
    @SerializedName("identifier") val identifier: String? = null,
    @SerializedName("museum_number") val museumNumber: String? = null,
    @SerializedName("storage_area") val storageArea: String? = null,
    @SerializedName("identify_failed") val identifyFailed: String? = null,
    @SerializedName("for_sale") val forSale: Boolean? = null,
    @SerializedName("is_deleted") val isDeleted: Boolean? = null,
    @SerializedName("location_evidence_json") val locationEvidenceJson: String? = null
) {
    // 0 = 待鉴定, 1 = 已鉴定, 2 = 鉴定失败
    val identificationCode: Int
        get() = when {
            // A failure note takes priority over names, so a record with both a name and a
            // non-blank identifyFailed yields 2, not 1. A whitespace-only value counts as absent
            // because isNullOrBlank is used.
            !identifyFailed.isNullOrBlank() -> 2
            // Either name alone is enough. For example, latinName set with chineseName null gives
            // 1. The status and isIdentified fields are not consulted here.
            !chineseName.isNullOrBlank() || !latinName.isNullOrBlank() -> 1
            else -> 0
        }

    // Converts the code into its display label. Any value other than 1 or 2 falls through to the
    // pending label, so the else branch also covers 0.
    val identificationStatus: String
        get() = when (identificationCode) {
            1 -> "已鉴定"
            2 -> "鉴定失败"
            else -> "待鉴定"
        }
}
