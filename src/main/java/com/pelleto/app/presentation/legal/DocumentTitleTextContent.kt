/*
 * Renders a document name as one line of primary-colored text wrapped in 《》 title marks. It takes
 * a RowScope so it can sit inside row or button content like the labels.
 */
package com.pelleto.app.presentation.legal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import com.pelleto.app.presentation.theme.AppColors

class DocumentTitleTextContent(
    private val document: String,
    private val buttonStyle: TextStyle
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // For document "Terms" the shown text is "《Terms》". Long names clip rather than wrap.
        Text(
            "《$document》",
            color = AppColors.Primary,
            softWrap = false,
            maxLines = 1,
            style = buttonStyle
        )
    }
}
