/*
 * Renders the ecology section of the specimen form: a title, then two full-width dropdowns for
 * habitat and substrate, then a row with growth habit and value type side by side. Each dropdown
 * shows the value of one of the four MutableState fields. It is also given a handler object built
 * around that same state, so the values belong to whoever built the card.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.locale.LocaleStrings
import com.pelleto.app.presentation.component.SectionTitleText

/**
 * The states are held by reference, so reading their value inside invoke ties this card's
 * recomposition to changes in any of the four.
 */
internal class EcologyFieldsCard(
    private val strings: LocaleStrings,
    private val habitatType: MutableState<String>,
    private val substrateType: MutableState<String>,
    private val growthHabit: MutableState<String>,
    private val valueType: MutableState<String>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        SectionTitleText(strings.ecologySectionTitle)
        Spacer(Modifier.height(12.dp))
        // A new handler object is constructed on every recomposition, each wrapping the same state
        // whose value feeds the dropdown.
        dropdownField(
            value = habitatType.value,
            onValueChange = HabitatTypeChangeHandler(habitatType),
            label = strings.habitatTypeLabel,
            options = habitatTypes,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(12.dp))
        dropdownField(
            value = substrateType.value,
            onValueChange = SubstrateTypeSetter(substrateType),
            label = strings.substrateTypeLabel,
            options = substrateTypes,
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(12.dp))
        // Both dropdowns in this row use weight(1f), so they split the width left after the 12dp
        // gap evenly; for example, a 320dp row gives each one 154dp.
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            dropdownField(
                value = growthHabit.value,
                onValueChange = GrowthHabitChangeHandler(growthHabit),
                label = strings.growthHabitLabel,
                options = growthHabits,
                modifier = Modifier.weight(1f)
            )
            dropdownField(
                value = valueType.value,
                onValueChange = ValueTypeChangeHandler(valueType),
                label = strings.valueTypeLabel,
                options = valueTypes,
                modifier = Modifier.weight(1f)
            )
        }
    }
    }
}
