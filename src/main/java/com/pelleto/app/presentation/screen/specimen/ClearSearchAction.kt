package com.pelleto.app.presentation.screen.specimen

/**
 * 清空通知和搜索关键词，并重新加载标本列表
 * @param vm 标本列表 ViewModel
 */
class ClearSearchAction(private val vm: MySpecimensViewModel) : () -> Unit {
    /**
     * Both fields are cleared before loadSpecimens runs, so the reload never sees the old query.
     */
    override fun invoke() { vm.searchInput.value = ""; vm.searchQuery.value = ""; vm.loadSpecimens(1) }
}
