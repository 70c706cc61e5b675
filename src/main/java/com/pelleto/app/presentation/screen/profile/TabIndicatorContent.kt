/*
 * Draws the underline under the selected tab. It reads the index from a MutableIntState, the same
 * type SelectTabAction writes, and places a 3 dp bar with rounded top corners under that tab's
 * measured slot.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelleto.app.presentation.theme.AppColors

class TabIndicatorContent(
    private val selectedTabIndex: MutableIntState,
) : @Composable (List<TabPosition>) -> Unit {
    @Composable
    override fun invoke(tabPositions: List<TabPosition>) {
        // Nothing is drawn when the index is at or past the number of tab positions, for example
        // index 3 with three tabs, so the lookup below stays within the list.
        if (selectedTabIndex.intValue < tabPositions.size) {
            val currentTab = tabPositions[selectedTabIndex.intValue]
            // fillMaxWidth, then wrapContentSize(BottomStart), pins the bar to the bottom-left of
            // the tab row. The offset shifts it right by the tab's left edge, and the width
            // matches that tab, so a tab at 120 dp with width 90 dp gets a bar spanning 120 to 210
            // dp.
            Box(
                Modifier
                    .fillMaxWidth()
                    .wrapContentSize(Alignment.BottomStart)
                    .offset(x = currentTab.left)
                    .width(currentTab.width)
                    .height(3.dp)
                    .background(AppColors.TabIndicator, RoundedCornerShape(topStart = 3.dp, topEnd = 3.dp))
            )
        }
    }
}
