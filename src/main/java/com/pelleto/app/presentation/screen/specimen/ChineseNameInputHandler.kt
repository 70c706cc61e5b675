package com.pelleto.app.presentation.screen.specimen

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * 中文名输入变更处理器
 * 更新状态并触发物种名称搜索建议
 * @param chineseName 中文名状态
 * @param scope 协程作用域
 * @param suggestionJob 搜索任务状态
 * @param suggestionVersion 搜索版本号
 * @param chineseSuggestions 中文名建议列表
 * @param latinSuggestions 拉丁名建议列表
 * @param showChineseSuggestions 是否显示中文建议
 * @param showLatinSuggestions 是否显示拉丁建议
 * @param isChineseSuggestionLoading 中文建议是否加载中
 * @param isLatinSuggestionLoading 拉丁建议是否加载中
 * @param context Android 上下文
 * @param latinName 拉丁名状态
 */
class ChineseNameInputHandler(
    private val chineseName: MutableState<String>,
    private val scope: CoroutineScope,
    private val suggestionJob: MutableState<Job?>,
    private val suggestionVersion: MutableIntState,
    private val chineseSuggestions: MutableState<List<SpeciesSuggestion>>,
    private val latinSuggestions: MutableState<List<SpeciesSuggestion>>,
    private val showChineseSuggestions: MutableState<Boolean>,
    private val showLatinSuggestions: MutableState<Boolean>,
    private val isChineseSuggestionLoading: MutableState<Boolean>,
    private val isLatinSuggestionLoading: MutableState<Boolean>,
    private val context: Context,
    private val latinName: MutableState<String>
) : (String) -> Unit {
    /**
     * As a (String) -> Unit, an instance can be passed directly wherever a text-change callback is
     * expected.
     */
    override fun invoke(value: String) {
        // The state is written before the search starts, so the field keeps the keystroke even if
        // the search is slow or cancelled.
        chineseName.value = value
        // The text value is passed separately, although chineseName already holds the same value.
        searchSuggestions(scope, suggestionJob, suggestionVersion, chineseSuggestions, latinSuggestions,
            showChineseSuggestions, showLatinSuggestions, isChineseSuggestionLoading, isLatinSuggestionLoading,
            context, chineseName, latinName, value, true)
    }
}
