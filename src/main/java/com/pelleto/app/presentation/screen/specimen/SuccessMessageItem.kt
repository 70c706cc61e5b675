/*
 * Lazy-list item that shows the current success message as accent text in a rounded box with the
 * surface color. It reads successMsg.value during composition, so the item recomposes when that
 * state changes. It never clears the message.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

class SuccessMessageItem(
    private val successMsg: MutableState<String>
) {@Composable
operator fun  invoke(scope: LazyItemScope) {
    with(scope) {
        // Modifier order matters here: the first padding spaces the box from its neighbours, clip
        // and background then paint the rounded surface, and the final 12.dp padding insets the
        // text inside it.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(AppColors.surface)
                .padding(12.dp)
        ) {
            Text(successMsg.value, color = AppColors.accent, fontSize = 14.sp)
        }
    }
}
}
