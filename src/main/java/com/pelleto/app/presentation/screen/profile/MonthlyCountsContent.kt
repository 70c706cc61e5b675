/*
 * Holds a list of monthly counts and, when invoked, passes it unchanged to MonthlyTab for
 * rendering.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import com.pelleto.app.data.local.MonthlyCount

/**
 * Recomposes MonthlyTab with the captured monthly counts.
 */
class MonthlyCountsContent(
    private val monthlyCounts: List<MonthlyCount>,
) {
    @Composable
    operator fun invoke() {
        MonthlyTab(monthlyCounts = monthlyCounts)
    }
}
