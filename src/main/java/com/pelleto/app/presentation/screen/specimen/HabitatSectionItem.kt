/*
 * Builds a lazy-list item showing one titled FormCard that holds StepTwoSpecimenFormCard for
 * habitat, substrate, growth habit and value type.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal fun habitatSectionItem(
    habitatType: String, onHabitatChange: (String) -> Unit, habitatOptions: List<String>,
    substrateType: String, onSubstrateChange: (String) -> Unit, substrateOptions: List<String>,
    growthHabit: String, onGrowthHabitChange: (String) -> Unit, growthHabitOptions: List<String>,
    valueType: String, onValueChange: (String) -> Unit, valueOptions: List<String>
): @Composable LazyItemScope.() -> Unit = {
    FormCard(title = "\u751f\u6001\u4fe1\u606f") {
        // The four value, callback and option triples are forwarded in the same order they are
        // received, so argument order here must match that function's parameters.
        StepTwoSpecimenFormCard(
            habitatType, onHabitatChange, habitatOptions,
            substrateType, onSubstrateChange, substrateOptions,
            growthHabit, onGrowthHabitChange, growthHabitOptions,
            valueType, onValueChange, valueOptions
        )
    }
}
