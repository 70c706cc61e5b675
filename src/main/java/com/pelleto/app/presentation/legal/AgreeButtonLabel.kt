/*
 * Draws the agree button's fixed Chinese caption in the caller's text style, inside the button's
 * row content.
 */
package com.pelleto.app.presentation.legal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

class AgreeButtonLabel(
    private val buttonStyle: TextStyle
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // softWrap false plus maxLines 1 keep the caption on one line. A narrow button clips it
        // rather than wrapping.
        Text("同意并继续", softWrap = false, maxLines = 1, style = buttonStyle)
    }
}
