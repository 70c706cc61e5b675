/*
 * Loads the previous page through the view model unless pageNumber is already 1 or below.
 */
package com.pelleto.app.presentation.screen.specimen

internal class PreviousPageAction(
  private val vm: MySpecimensViewModel,
) : () -> Unit {
  override fun invoke() {
    if (vm.pageNumber.intValue > 1) {
      vm.loadSpecimens(vm.pageNumber.intValue - 1)
    }
  }
}
