/*
 * Draws BottomNavigationBar only when showBottomNav is true, choosing the highlighted index and
 * wiring taps to a TabSelectionHandler over the same activeTab, controller and route.
 */
package com.pelleto.app.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController
import com.pelleto.app.presentation.component.BottomNavigationBar

/**
 * Bottom bar content; on the specimens tab the locally selected tab is highlighted.
 */
class BottomNavContent(
    private val showBottomNav: Boolean,
    private val currentRoute: String,
    private val currentTabIndex: Int,
    private val activeTab: MutableIntState,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke() {
        if (showBottomNav) {
            // E.g. on "specimens_tab" with activeTab 2 and currentTabIndex 0, item 2 is
            // highlighted; on any other route currentTabIndex 0 wins.
            val effectiveIndex = if (currentRoute == "specimens_tab") activeTab.intValue else currentTabIndex
            BottomNavigationBar(
                selectedItem = effectiveIndex,
                onItemSelected = TabSelectionHandler(activeTab, navController, currentRoute)
            )
        }
    }
}
