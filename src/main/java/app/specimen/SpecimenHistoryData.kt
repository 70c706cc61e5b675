/*
 * Gson-mapped page of history entries, with total count, page count and current page number.
 */
package app.specimen

import com.google.gson.annotations.SerializedName

data class SpecimenHistoryData(
    @SerializedName("items")
    val items: List<SpecimenHistory>,

    @SerializedName("total")
    val total: Int,

    @SerializedName("pages")
    val pages: Int,

    @SerializedName("page")
    val page: Int
)
