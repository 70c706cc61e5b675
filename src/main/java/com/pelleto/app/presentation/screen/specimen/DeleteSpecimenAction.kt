package com.pelleto.app.presentation.screen.specimen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.specimen.Specimen

/** 删除标本的 lambda：有 id 时按 id 删除，然后清空选中项。 */
internal class DeleteSpecimenAction(
    private val vm: MySpecimensViewModel,
    private val specimen: Specimen,
) : Function0<Unit> {
    override fun invoke() {
        // A specimen without an id is never deleted, but the selection below is still cleared.
        specimen.getIdValue()?.let { id ->
            V1.a_2.a.j("MySpecimensVM")
            V1.a_2.a.a("deleteSpecimen: id=%d", id)

            @Suppress("UNCHECKED_CAST")
            val deleteBlock = DeleteSpecimenCoroutine(id, vm, null) as suspend CoroutineScope.() -> Unit
            // Deletion runs asynchronously, so the selection is cleared before it finishes.
            J0.b_2.t(vm).launch(block = deleteBlock)
        }

        // Runs whether or not an id was present, so the selection always ends up null.
        vm.selectedSpecimen.value = null
    }
}
