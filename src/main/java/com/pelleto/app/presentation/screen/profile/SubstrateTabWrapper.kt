/*
 * Holds a substrate count list and, when called as a composable lambda, renders SubstrateTab with
 * that same list.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import com.pelleto.app.data.local.NameCount

/**
 * Adapts SubstrateTab to a no-argument composable lambda.
 */
class SubstrateTabWrapper(private val substrateCounts: List<NameCount>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        SubstrateTab(substrateCounts)
    }
}
