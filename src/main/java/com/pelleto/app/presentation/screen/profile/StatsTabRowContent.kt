/*
 * Builds a scrollable tab row whose selection, indicator and tabs all read one shared
 * MutableIntState. Because of that, a tap that changes the index moves the indicator and recolors
 * the tabs together.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.material3.ScrollableTabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.dp
import com.pelleto.app.presentation.theme.AppColors

class StatsTabRowContent(private val selectedTabIndex: MutableIntState) {
    @Composable
    operator fun invoke() {
        ScrollableTabRow(
            selectedTabIndex = selectedTabIndex.intValue,
            containerColor = AppColors.Surface, contentColor = AppColors.Primary,
            edgePadding = 16.dp,
            indicator = { tabPositions -> TabIndicatorContent(selectedTabIndex).invoke(tabPositions) },
            divider = StatsScreenComposables.NoDivider,
            tabs = { StatsTabItemsContent(selectedTabIndex).invoke() }
        )
    }
}
