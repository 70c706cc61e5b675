package com.pelleto.app.presentation.navigation

import androidx.navigation.PopUpToBuilder

/**
 * Keeps the pop-up-to destination itself on the back stack.
 */
class PopUpToNotInclusiveBuilder : (PopUpToBuilder) -> Unit {
    override fun invoke(p1: PopUpToBuilder) {
        p1.inclusive = false
    }

    /**
     * Stateless, so one shared instance serves every popUpTo call that needs it.
     */
    companion object {
        val INSTANCE = PopUpToNotInclusiveBuilder()
    }
}
