package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Holds reusable lambda instances wrapping top-level lambdas.
 */
object StatsScreenComposables {
    val NoDivider: @Composable () -> Unit = EmptySlot

    val RetryButtonLabel: @Composable RowScope.() -> Unit = RetryLabelLambda
}
