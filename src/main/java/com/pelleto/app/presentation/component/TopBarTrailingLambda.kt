package com.pelleto.app.presentation.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Trailing slot for Material3 TopAppBar — empty.
 */
internal val TopBarTrailingLambda: @Composable RowScope.() -> Unit = {}
