/*
 * Composes SubstrateTab with the given substrate counts and adds nothing of its own.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import com.pelleto.app.data.local.NameCount

class SubstrateCountsContent(private val substrateCounts: List<NameCount>) {
    @Composable operator fun invoke() { SubstrateTab(substrateCounts) }
}
