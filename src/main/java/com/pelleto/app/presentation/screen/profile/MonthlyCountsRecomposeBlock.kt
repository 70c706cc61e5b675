package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import com.pelleto.app.data.local.MonthlyCount

// Redraws the monthly tab with the same counts.
class MonthlyCountsRecomposeBlock(
    private val monthlyCounts: List<MonthlyCount>
) {
    /**
     * Always draws the list given at construction. New counts need a new instance.
     */
    @Composable
    operator fun invoke() {
        MonthlyTab(monthlyCounts = monthlyCounts)
    }
}
