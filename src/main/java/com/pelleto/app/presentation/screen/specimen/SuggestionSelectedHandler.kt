package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

/**
 * 建议选择回调实现
 * 应用用户选中的物种建议并重置相关状态
 * @param suggestionJob 搜索任务状态
 * @param suggestionVersion 搜索版本号
 * @param chineseName 中文名状态
 * @param latinName 拉丁名状态
 * @param familyChinese 科中文名状态
 * @param familyLatin 科拉丁名状态
 * @param orderChinese 目中文名状态
 * @param orderLatin 目拉丁名状态
 * @param showChineseSuggestions 是否显示中文建议
 * @param showLatinSuggestions 是否显示拉丁建议
 * @param isChineseSuggestionLoading 中文建议是否加载中
 * @param isLatinSuggestionLoading 拉丁建议是否加载中
 */
class SuggestionSelectedHandler(
    private val suggestionJob: MutableState<Job?>,
    private val suggestionVersion: MutableIntState,
    private val chineseName: MutableState<String>,
    private val latinName: MutableState<String>,
    private val familyChinese: MutableState<String>,
    private val familyLatin: MutableState<String>,
    private val orderChinese: MutableState<String>,
    private val orderLatin: MutableState<String>,
    private val showChineseSuggestions: MutableState<Boolean>,
    private val showLatinSuggestions: MutableState<Boolean>,
    private val isChineseSuggestionLoading: MutableState<Boolean>,
    private val isLatinSuggestionLoading: MutableState<Boolean>
) : (SpeciesSuggestion) -> Unit {
    /**
     * As a (SpeciesSuggestion) -> Unit, this can be passed directly as the selection callback.
     */
    override fun invoke(v: SpeciesSuggestion) {
        // The search job and version state go in with the fields, so applying a suggestion can
        // also reset the suggestion display and loading flags.
        applySuggestion(suggestionJob, suggestionVersion, chineseName, latinName,
            familyChinese, familyLatin, orderChinese, orderLatin,
            showChineseSuggestions, showLatinSuggestions,
            isChineseSuggestionLoading, isLatinSuggestionLoading, v)
    }
}
