/*
 * Emits one Tab per entry in tabTitles, marking the one whose index equals selectedTabIndex as
 * selected. Tapping a tab hands the index to SelectTabAction, which shares the same state, and
 * each title's color animates between Primary and Muted.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.pelleto.app.presentation.theme.AppColors

class StatsTabItemsContent(private val selectedTabIndex: MutableIntState) {
    @Composable
    operator fun invoke() {
        tabTitles.forEachIndexed { i, title ->
            val isSelected = selectedTabIndex.intValue == i
            // Each tab has its own 200 ms color animation, so after a change the old and new tabs
            // fade at the same time.
            val tabColor = animateColorAsState(
                targetValue = if (isSelected) AppColors.Primary else AppColors.Muted,
                animationSpec = tween(200), label = "tabColor"
            )
            // The State object itself is passed to TabTitleText, not its current value, so the
            // title reads the animated color as it changes.
            Tab(
                selected = isSelected,
                onClick = SelectTabAction(selectedTabIndex, i),
                text = {
                    TabTitleText(isSelected, title, tabColor).invoke()
                },
                selectedContentColor = AppColors.Primary,
                unselectedContentColor = AppColors.Muted
            )
        }
    }
}
