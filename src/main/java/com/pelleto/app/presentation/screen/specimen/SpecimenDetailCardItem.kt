/*
 * Renders one lazy-list item as a full-width, rounded, lightly elevated card in the app card
 * colour, and hands its inner layout to SpecimenDetailCardContent built from the description and
 * notes.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelleto.app.presentation.theme.AppColors

@Composable
internal fun LazyItemScope.SpecimenDetailCardItem(desc: String?, notes: String?) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.cardColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        // Both texts are passed on unchanged and may be null, so how a missing description or
        // missing notes is shown depends on SpecimenDetailCardContent.
        with(SpecimenDetailCardContent(descText = desc, notesText = notes)) { Content() }
    }
}
