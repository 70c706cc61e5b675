/*
 * Centers a short muted message inside a full-width box; being a ColumnScope extension, it can
 * only be called within a Column's content.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

@Composable
internal fun ColumnScope.EmptyStateCardContent(message: String) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(40.dp),
        contentAlignment = Alignment.Center
    ) {
        // The box padding gives the text 40 dp of space on every side, and the text is set at 14
        // sp.
        Text(message, color = AppColors.textMuted, fontSize = 14.sp)
    }
}
