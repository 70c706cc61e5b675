package app.specimen

import com.google.gson.annotations.SerializedName

/**
 * 分页信息：页码从 1 开始。
 */
data class Pagination(
    @SerializedName("page")
    val page: Int,

    @SerializedName("page_size")
    val pageSize: Int,

    @SerializedName("total")
    val total: Int,

    @SerializedName("pages")
    val pages: Int
)
