package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.text.KeyboardActionScope

/** onAction lambda：把 searchInput 当前值写到 vm.searchQuery 后 reload page 1。 */
internal class ImeDoneAction(
    private val vm: MySpecimensViewModel,
) : Function1<KeyboardActionScope, Unit> {
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        // Copies searchInput into searchQuery before reloading, so page 1 is fetched with the new
        // query.
        vm.searchQuery.value = vm.searchInput.value
        vm.loadSpecimens(1)
    }
}
