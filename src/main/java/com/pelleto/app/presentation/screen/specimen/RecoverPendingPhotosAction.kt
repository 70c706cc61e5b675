/*
 * Launches recoverPendingPhotos in the view model's scope as a no-argument action.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class RecoverPendingPhotosAction(
    private val vm: MySpecimensViewModel,
) : () -> Unit {
    override fun invoke() {
        if (vm.isBusy.value) return
        // The flag is set before launching, so a repeat call returns early.
        vm.isBusy.value = true
        vm.viewModelScope.launch {
            recoverPendingPhotos(vm)
        }
    }
}
