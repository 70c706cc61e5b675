/*
 * Renders the specimens as a scrolling column of cards keyed to a shared set of selected ids.
 * Tapping a card toggles its id in that set. The card's colour and border then follow that
 * selection, and the same state is handed to the checkbox row.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.specimen.Specimen
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun SpecimenListContent(
    specimens: MutableState<List<Specimen>>,
    selected: MutableState<Set<Int>>
) {
    LazyColumn {
        items(specimens.value) { specimen ->
            val specimenId = specimen.id
            // Specimens without an id render nothing, because selection is keyed by id.
            if (specimenId != null) {
                val isSelected = selected.value.contains(specimenId)
                // A tap builds a new set rather than changing the old one, so the state value
                // changes. For example, {1, 2} tapped on 2 becomes {1}.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 3.dp)
                        .clickable(onClick = { 
                            selected.value = if (specimenId in selected.value) selected.value - specimenId else selected.value + specimenId
                        }),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isSelected) AppColors.SelectedCardBackground else AppColors.CardBackground
                    ),
                    border = if (isSelected) BorderStroke(1.5.dp, AppColors.SelectedCardBorder) else BorderStroke(0.5.dp, AppColors.CardBorder)
                ) {
                    // The row receives the same selection state that the card's click updates.
                    SpecimenCheckboxRow(isSelected, specimenId, specimen, selected)
                }
            }
        }
        // Adds 140 dp of empty space after the last card so the list can scroll past it.
        item { Spacer(modifier = Modifier.height(140.dp)) }
    }
}
