/*
 * Clears vm.selectedSpecimen when invoked; unlike DeleteSpecimenAction, nothing is deleted.
 */
package com.pelleto.app.presentation.screen.specimen

/** 仅把 vm.selectedSpecimen 置空。 */
internal class DismissDialogAction(
    private val vm: MySpecimensViewModel,
) : Function0<Unit> {
    override fun invoke() {
        vm.selectedSpecimen.value = null
    }
}
