/*
 * Applies NavType.StringType to whatever argument builder it receives, replacing any earlier type;
 * INSTANCE is one shared object callers can pass.
 */
package com.pelleto.app.presentation.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/** Sets the type of a navigation argument. */
class NavArgumentTypeConfigurer : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }

    companion object {
        val INSTANCE = NavArgumentTypeConfigurer()
    }
}
