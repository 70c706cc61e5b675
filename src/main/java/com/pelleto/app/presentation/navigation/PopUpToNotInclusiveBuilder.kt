package com.pelleto.app.presentation.navigation

import androidx.navigation.PopUpToBuilder

/**
 * Keeps the pop-up-to destination itself on the back stack.
 */
class PopUpToNotInclusiveBuilder : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }

    /**
     * Stateless, so one shared instance serves every popUpTo call that needs it.
     */
    companion object {
        val INSTANCE = PopUpToNotInclusiveBuilder()
    }
}
