/*
 * Retry callback that reloads specimens for whatever page number the view model holds at click
 * time.
 */
package com.pelleto.app.presentation.screen.specimen

internal class ReloadCurrentPageAction(
    private val vm: MySpecimensViewModel
) : () -> Unit {
    override fun invoke() {
        vm.loadSpecimens(vm.pageNumber.intValue)
    }

}
