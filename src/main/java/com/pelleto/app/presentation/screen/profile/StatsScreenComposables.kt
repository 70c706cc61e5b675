package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds reusable lambda instances wrapping top-level lambdas; each integer is its key.
 */
object StatsScreenComposables {
    val StatsScreenLambda12: ComposableLambda =
        composableLambdaInstance(-511015950, false, StatsScreenLambda1)

    val RetryLabelLambda2: ComposableLambda =
        composableLambdaInstance(-205344773, false, RetryLabelLambda)
}
