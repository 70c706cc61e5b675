/*
 * Returns a callback that loads the following page and does nothing once the last page is reached.
 */
package com.pelleto.app.presentation.screen.specimen

fun NextPageAction(vm: MySpecimensViewModel): () -> Unit {
    return {
        if (vm.pageNumber.intValue < vm.totalPages.intValue) vm.loadSpecimens(vm.pageNumber.intValue + 1)
    }
}
