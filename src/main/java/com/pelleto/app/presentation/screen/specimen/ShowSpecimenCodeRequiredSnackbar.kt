/*
 * Shows a message asking for the specimen code, and suspends until the snackbar closes.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.material3.SnackbarHostState

internal suspend fun ShowSpecimenCodeRequiredSnackbar(
    snackbarHostState: SnackbarHostState,
) {
    snackbarHostState.showSnackbar("请填写标本编号")
}
