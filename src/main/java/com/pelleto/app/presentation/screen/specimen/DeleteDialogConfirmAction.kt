package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteDialogConfirmAction(
    private val scope: CoroutineScope,
    private val showDeleteDialog: MutableState<Boolean>,
    private val specimenId: Int,
    private val navController: androidx.navigation.NavController,
    private val successMsg: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The dialog closes at once, while the deletion runs later in scope and stops if scope is
        // cancelled. It resumes on the main thread, where the back stack may be changed.
        showDeleteDialog.value = false
        scope.launch(Dispatchers.Main) { DeleteSpecimenCoroutine(specimenId, navController, successMsg) }
    }
}
