/*
 * A plain () -> Unit callback; nulling the shared state recomposes every composable that reads it.
 */
package com.pelleto.app.presentation.navigation

import androidx.compose.runtime.MutableState

/**
 * Dismisses the shown legal document.
 */
class ClearLegalDocumentAction(
    private val legalDocument: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        legalDocument.value = null
    }
}
