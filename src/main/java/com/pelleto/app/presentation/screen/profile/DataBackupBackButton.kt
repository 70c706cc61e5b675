/*
 * Back button that pops the navigation back stack; it is disabled while blocked is true, and its
 * content comes from DataBackupLabels.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
fun DataBackupBackButton(blocked: Boolean, navController: NavController) {
    TextButton(
        onClick = { navController.popBackStack() },
        enabled = !blocked,
        content = DataBackupLabels.backIcon
    )
}
