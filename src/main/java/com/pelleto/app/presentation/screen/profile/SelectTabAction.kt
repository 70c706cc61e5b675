/*
 * Click action that, when invoked, writes its fixed tab index into the given selected-tab state.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.MutableIntState

class SelectTabAction(
    private val selectedTabIndex: MutableIntState,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        selectedTabIndex.intValue = index
    }
}
