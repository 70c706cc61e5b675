package com.pelleto.app.presentation.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Sharing one lambda instance per slot keeps slot parameters equal across recompositions.
 */
internal object TopBarSlots {
    /**
     * Static composable for topBar trailing slot.
     */
    val topBarTrailing: @Composable RowScope.() -> Unit = TopBarTrailingLambda

    /**
     * Static composable for topBar navIcon slot.
     */
    val topBarNavIcon: @Composable () -> Unit = TopBarNavIconLambda
}
