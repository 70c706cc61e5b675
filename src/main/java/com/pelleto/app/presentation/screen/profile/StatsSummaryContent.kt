/*
 * Shows a stats summary by passing it unchanged to OverviewTab.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import com.pelleto.app.data.local.LocalRepository.StatsSummary

@Composable
fun StatsSummaryContent(summary: StatsSummary) {
    OverviewTab(summary)
}
