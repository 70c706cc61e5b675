/*
 * Draws one specimen as a rounded card inside a lazy list item. The shared summary content sits on
 * top, and a caller-supplied composable is right-aligned beneath it. The identification status,
 * public-view flag and collector name are passed unchanged to SpecimenSummaryCardContent.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.specimen.Specimen
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun LazyItemScope.SpecimenSummaryCardItem(
    identState: IdentifyStatus,
    specimen: Specimen,
    isPublicView: Boolean,
    collectorName: String,
    action: @Composable () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.CardBackground),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        SpecimenSummaryCardContent(specimen, identState, isPublicView, collectorName)
        // The action slot sits at the end of a full-width row, which places it in the card's
        // bottom-right corner with an 8dp inset.
        Row(Modifier.fillMaxWidth().padding(end = 8.dp, bottom = 8.dp), horizontalArrangement = Arrangement.End) { action() }
    }
}
