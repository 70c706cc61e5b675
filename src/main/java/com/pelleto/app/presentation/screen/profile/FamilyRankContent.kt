package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.pelleto.app.data.local.FamilyCount

class FamilyRankContent(
    val rank: Int,
    val family: FamilyCount,
    val maxCount: Int,
    val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * The force argument is ignored. Bit 0 of the saved changed flags is the Compose force flag,
     * so the row recomposes instead of being skipped.
     */
    override fun invoke(
        composer: Composer,
        force: Int,
    ) {
        com.pelleto.app.presentation.screen.profile.FamilyRowWithBar(
            rank,
            family,
            maxCount,
            composer,
            updateChangedFlags(changed or 1),
        )
    }
}
