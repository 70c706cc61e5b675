package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.pelleto.app.data.local.NameCount

internal class ValueCountsContent(
    private val valueCounts: List<NameCount>,
    private val changed: Int
) : Function2<Composer?, Int, Unit> {

    private val content: @Composable () -> Unit = {
        ValueTab(
            valueCounts = valueCounts
        )
    }

    /**
     * Ignores p1. It passes the flags captured at construction, with the lowest bit set, through
     * updateChangedFlags.
     */
    override fun invoke(
        p0: Composer?,
        p1: Int
    ) {
        // Recomposes the value tab with the caller's composer.
        @Suppress("UNCHECKED_CAST")
        (content as Function2<Composer?, Int, Unit>).invoke(p0, updateChangedFlags(changed or 1))
    }
}
