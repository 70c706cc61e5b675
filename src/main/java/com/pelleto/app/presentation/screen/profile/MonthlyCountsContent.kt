package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.pelleto.app.data.local.MonthlyCount

/**
 * Recomposes MonthlyTab with the captured monthly counts.
 */
class MonthlyCountsContent(
    private val monthlyCounts: List<MonthlyCount>,
    private val changed: Int,
) {
    @Composable
    operator fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Uses the captured changed value, not the parameter. Its lowest bit is set before
        // updateChangedFlags adjusts it.
        MonthlyTab(
            monthlyCounts = monthlyCounts,
            composer = composer,
            changed = updateChangedFlags(this.changed or 1),
        )
    }
}
