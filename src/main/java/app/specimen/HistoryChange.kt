package app.specimen

/**
 * 历史记录中一个字段的变更；目前没有代码读取其中的值。
 */
class HistoryChange
