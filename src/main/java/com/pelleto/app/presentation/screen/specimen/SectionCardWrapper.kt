/*
 * Passes the title, the optional action and the content unchanged to SectionCard and adds no
 * layout of its own.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
fun SectionCardWrapper(
    title: String,
    action: (@Composable () -> Unit)?,
    content: @Composable ColumnScope.() -> Unit,
) = SectionCard(title = title, action = action, content = content)
