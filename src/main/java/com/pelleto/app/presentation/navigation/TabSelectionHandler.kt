package com.pelleto.app.presentation.navigation

import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController
import androidx.navigation.navOptions

/**
 * Stores the selected tab and returns to the specimens tab, reusing it from the back stack when present.
 */
class TabSelectionHandler(
    private val activeTab: MutableIntState,
    private val navController: NavHostController,
    private val currentRoute: String
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Set first, so the specimens tab renders the chosen index.
        activeTab.intValue = index
        if (currentRoute != "specimens_tab") {
            // False when no specimens_tab entry is on the stack; otherwise entries above it are
            // dropped.
            val returnedToTab = navController.popBackStack("specimens_tab", inclusive = false, saveState = false)
            if (!returnedToTab) {
                navController.navigate("specimens_tab", navOptions(SpecimensTabNavigateOptions(navController)))
            }
        }
    }
}
