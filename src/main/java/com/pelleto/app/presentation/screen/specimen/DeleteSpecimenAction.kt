/*
 * Deletes a specimen when invoked: if it has an id, performDeleteSpecimen runs in a coroutine in
 * the view model's scope, and the selection is cleared either way.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.specimen.Specimen
import timber.log.Timber

/** 删除标本的 lambda：有 id 时按 id 删除，然后清空选中项。 */
internal class DeleteSpecimenAction(
    private val vm: MySpecimensViewModel,
    private val specimen: Specimen,
) : Function0<Unit> {
    override fun invoke() {
        specimen.id?.let { id ->
            Timber.tag("MySpecimensVM")
            Timber.d("deleteSpecimen: id=%d", id)

            vm.viewModelScope.launch { vm.performDeleteSpecimen(id) }
        }

        // This line runs right after launch returns, not after the delete finishes, and it also
        // runs when id is null.
        vm.selectedSpecimen.value = null
    }
}
