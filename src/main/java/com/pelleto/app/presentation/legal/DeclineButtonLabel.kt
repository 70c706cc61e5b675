/*
 * Draws the decline button's fixed Chinese caption in the caller's style, inside the button's row
 * content.
 */
package com.pelleto.app.presentation.legal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

class DeclineButtonLabel(
    private val buttonStyle: TextStyle
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Kept to a single unwrapped line, so a narrow button clips the text instead of growing
        // taller.
        Text("不同意", softWrap = false, maxLines = 1, style = buttonStyle)
    }
}
