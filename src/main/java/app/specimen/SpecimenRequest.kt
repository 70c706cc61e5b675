package app.specimen

import com.google.gson.annotations.SerializedName

/**
 * 标本请求 DTO
 *
 * code、collect_date 和 collect_location 为必须字段
 * 其余字段为可选
 */
data class SpecimenRequest(
    // === 必须字段 ===
    @SerializedName("code")
    val code: String,
    @SerializedName("collect_date")
    val collectDate: String,
    @SerializedName("collect_location")
    val collectLocation: String,

    // === 采集人信息 ===
    @SerializedName("collector_name")
    val collectorName: String? = null,
    @SerializedName("collector_id")
    val collectorId: Int? = null,

    // === 地理信息 ===
    @SerializedName("latitude")
    val latitude: Double? = null,
    @SerializedName("longitude")
    val longitude: Double? = null,
    @SerializedName("altitude")
    val altitude: String? = null,

    // === 多语言名称（可选）===
    @SerializedName("chinese_name")
    val chineseName: String? = null,
    @SerializedName("latin_name")
    val latinName: String? = null,

    // === 多语言科名（可选）===
    @SerializedName("family_chinese_name")
    val familyChineseName: String? = null,
    @SerializedName("family_latin_name")
    val familyLatinName: String? = null,

    // === 多语言目名（可选）===
    @SerializedName("order_chinese_name")
    val orderChineseName: String? = null,
    @SerializedName("order_latin_name")
    val orderLatinName: String? = null,

    // === 描述和生境（可选）===
    @SerializedName("habitat")
    val habitat: String? = null,
    @SerializedName("substrate")
    val substrate: String? = null,
    @SerializedName("habit")
    val habit: String? = null,
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("notes")
    val notes: String? = null,

    // === 鉴定信息 ===
    /** 是否已鉴定 */
    @SerializedName("is_identified")
    val isIdentified: Boolean? = null,
    /** 鉴定失败信息 */
    @SerializedName("identify_failed")
    val identifyFailed: String? = null,

    // === 团队/隐私 ===
    @SerializedName("team_id")
    val teamId: Int? = null,
    @SerializedName("is_public")
    val isPublic: Boolean? = null,

    // === 交易字段 ===
    /** 是否参与交易 */
    @SerializedName("for_sale")
    val forSale: Boolean? = null,
    /** 售价 */
    @SerializedName("trade_price")
    val tradePrice: Double? = null,
    /** 交易数量 */
    @SerializedName("trade_quantity")
    val tradeQuantity: Int? = null,
    /** 商品类型 */
    @SerializedName("trade_product_type")
    val tradeProductType: String? = null,
    /** 商品小类 */
    @SerializedName("trade_product_subtype")
    val tradeProductSubtype: String? = null,
    /** 交易描述（选填） */
    @SerializedName("trade_description")
    val tradeDescription: String? = null,

    // === 省份 ===
    @SerializedName("province")
    val province: String? = null,
    /** 位置采集证据（JSON 字符串） */
    @SerializedName("location_evidence_json")
    val locationEvidenceJson: String? = null,
)
