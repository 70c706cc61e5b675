/*
 * Lays out the four dropdown fields of the second form step as a two-by-two grid. Each field is
 * bound to its own value, change callback and option list. Both fields in a row have equal weight,
 * so they split the width evenly with a 12dp gap, and a 12dp spacer separates the rows.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ColumnScope.StepTwoSpecimenFormCard(habitatType: String, onHabitatChange: (String) -> Unit, habitatOptions: List<String>, substrateType: String, onSubstrateChange: (String) -> Unit, substrateOptions: List<String>, growthHabit: String, onGrowthHabitChange: (String) -> Unit, growthHabitOptions: List<String>, valueType: String, onValueChange: (String) -> Unit, valueOptions: List<String>) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Labels are fixed captions; the values and options come from the caller unchanged.
        dropdownField(habitatType, onHabitatChange, "生境类型", habitatOptions, Modifier.weight(1f))
        dropdownField(substrateType, onSubstrateChange, "基物类型", substrateOptions, Modifier.weight(1f))
    }
    Spacer(Modifier.height(12.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        dropdownField(growthHabit, onGrowthHabitChange, "习性", growthHabitOptions, Modifier.weight(1f))
        dropdownField(valueType, onValueChange, "价值", valueOptions, Modifier.weight(1f))
    }
}
