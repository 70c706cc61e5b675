/*
 * Keeps the season counts given at construction and renders them through SeasonTab when invoked.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import com.pelleto.app.data.local.SeasonCount

internal class SeasonalCountsContent(
    private val seasonalCounts: List<SeasonCount>
) {
    @Composable
    operator fun invoke() {
        SeasonTab(seasonalCounts)
    }
}
