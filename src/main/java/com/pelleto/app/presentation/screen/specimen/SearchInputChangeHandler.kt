package com.pelleto.app.presentation.screen.specimen

/**
 * 输入变更回调实现
 * 更新 ViewModel 的 searchInput 状态
 * @param vm 标本列表 ViewModel
 */
class SearchInputChangeHandler(private val vm: MySpecimensViewModel) : (String) -> Unit {
    /**
     * Every input is written straight into vm.searchInput, with no trimming or checking.
     */
    override fun invoke(v: String) { vm.searchInput.value = v }
}
