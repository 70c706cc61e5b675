package com.pelleto.app.presentation.screen.specimen

import kotlinx.coroutines.Job

/**
 * 建议选择回调实现
 * 应用用户选中的物种建议并重置相关状态
 * Applies a picked suggestion by handing everything to applySuggestion. That includes the running
 * search job and version counter as well as the fields to fill.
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
internal class SuggestionSelectHandler(
    private val suggestionJob: androidx.compose.runtime.MutableState<Job?>,
    private val suggestionVersion: androidx.compose.runtime.MutableIntState,
    private val chineseName: androidx.compose.runtime.MutableState<String>,
    private val latinName: androidx.compose.runtime.MutableState<String>,
    private val familyChinese: androidx.compose.runtime.MutableState<String>,
    private val familyLatin: androidx.compose.runtime.MutableState<String>,
    private val orderChinese: androidx.compose.runtime.MutableState<String>,
    private val orderLatin: androidx.compose.runtime.MutableState<String>,
    private val showChineseSuggestions: androidx.compose.runtime.MutableState<Boolean>,
    private val showLatinSuggestions: androidx.compose.runtime.MutableState<Boolean>,
    private val isChineseSuggestionLoading: androidx.compose.runtime.MutableState<Boolean>,
    private val isLatinSuggestionLoading: androidx.compose.runtime.MutableState<Boolean>
) : (SpeciesSuggestion) -> Unit {
    /**
     * As a (SpeciesSuggestion) -> Unit, this can be passed directly as the selection callback.
     */
    override fun invoke(suggestion: SpeciesSuggestion) {
        // The search job and version state go in with the fields, so applying a suggestion can
        // also reset the suggestion display and loading flags.
        // applySuggestion receives the name, family and order fields and both sets of dropdown and
        // loading flags.
        applySuggestion(
            suggestionJob,
            suggestionVersion,
            chineseName,
            latinName,
            familyChinese,
            familyLatin,
            orderChinese,
            orderLatin,
            showChineseSuggestions,
            showLatinSuggestions,
            isChineseSuggestionLoading,
            isLatinSuggestionLoading,
            suggestion
        )
    }

}

/**
 * Fills the names, family and order from [suggestion] after stopping the running lookup, then
 * closes both dropdowns and clears their loading flags. IdentifyingSuggestionSelectHandler adds the
 * identified flag on top.
 */
internal fun applySuggestion(
    suggestionJob: androidx.compose.runtime.MutableState<Job?>,
    suggestionVersion: androidx.compose.runtime.MutableIntState,
    chineseName: androidx.compose.runtime.MutableState<String>,
    latinName: androidx.compose.runtime.MutableState<String>,
    familyChinese: androidx.compose.runtime.MutableState<String>,
    familyLatin: androidx.compose.runtime.MutableState<String>,
    orderChinese: androidx.compose.runtime.MutableState<String>,
    orderLatin: androidx.compose.runtime.MutableState<String>,
    showChineseSuggestions: androidx.compose.runtime.MutableState<Boolean>,
    showLatinSuggestions: androidx.compose.runtime.MutableState<Boolean>,
    isChineseSuggestionLoading: androidx.compose.runtime.MutableState<Boolean>,
    isLatinSuggestionLoading: androidx.compose.runtime.MutableState<Boolean>,
    suggestion: SpeciesSuggestion
) {
    suggestionJob.value?.cancel()
    suggestionVersion.intValue++
    chineseName.value = suggestion.chineseName ?: chineseName.value
    latinName.value = suggestion.latinName ?: latinName.value
    familyChinese.value = suggestion.familyChinese ?: ""
    familyLatin.value = suggestion.familyLatin ?: ""
    orderChinese.value = suggestion.orderChinese ?: ""
    orderLatin.value = suggestion.orderLatin ?: ""
    showChineseSuggestions.value = false
    showLatinSuggestions.value = false
    clearFlag(isChineseSuggestionLoading)
    clearFlag(isLatinSuggestionLoading)
}
