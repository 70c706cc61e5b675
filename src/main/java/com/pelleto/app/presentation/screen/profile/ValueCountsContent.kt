package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import com.pelleto.app.data.local.NameCount

internal class ValueCountsContent(
    private val valueCounts: List<NameCount>,
) {
    /**
     * Recomposes the value tab with the captured counts.
     */
    @Composable
    operator fun invoke() {
        ValueTab(
            valueCounts = valueCounts
        )
    }
}
