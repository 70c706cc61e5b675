package app.specimen

import com.google.gson.annotations.SerializedName

// 标本历史记录模型
data class SpecimenHistory(
    @SerializedName("id")
    val id: Int,

    @SerializedName("editor")
    val editor: String,

    @SerializedName("edited_at")
    val editedAt: String,

    // changes 是一个 Map，key 是字段名，value 是对应的变更记录
    @SerializedName("changes")
    val changes: Map<String, HistoryChange>
)
