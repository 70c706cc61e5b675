/*
 * Holds a shared label for a return button.
 */
package com.pelleto.app.presentation.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

object LegalDocumentSlots {

    /**
     * As a RowScope extension, it fits a button's content slot directly.
     */
    val returnButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "返回阅读与选择",
            fontSize = 14.sp
        )
    }
}
