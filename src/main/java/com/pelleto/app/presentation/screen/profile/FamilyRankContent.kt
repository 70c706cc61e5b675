/*
 * Wraps one family's row as composable content, passing its rank, its count record and the largest
 * count on to FamilyRowWithBar unchanged.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import com.pelleto.app.data.local.FamilyCount

class FamilyRankContent(
    val rank: Int,
    val family: FamilyCount,
    val maxCount: Int,
) {
    @Composable
    operator fun invoke() {
        com.pelleto.app.presentation.screen.profile.FamilyRowWithBar(
            rank,
            family,
            maxCount,
        )
    }
}
