package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Holds reusable lambda instances wrapping top-level lambdas.
 */
object StatsScreenComposables {
    val StatsScreenLambda12: @Composable () -> Unit = StatsScreenLambda1

    val RetryLabelLambda2: @Composable RowScope.() -> Unit = RetryLabelLambda
}
