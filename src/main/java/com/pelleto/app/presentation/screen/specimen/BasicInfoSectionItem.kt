/*
 * Renders one lazy-list item, a form card whose body comes from StepTwoFormCardContent built with
 * the stored date, code and collector name. Both change callbacks pass through unchanged, and
 * collectorName gets none.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class BasicInfoSectionItem(
    private val collectDate: String,
    private val onCollectDateChange: (String) -> Unit,
    private val specimenCode: String,
    private val onSpecimenCodeChange: (String) -> Unit,
    private val collectorName: String
) {@Composable
operator fun  invoke(scope: LazyItemScope) {
    with(scope) {
        FormCard("基本信息") {
            // The content object is built and then invoked with the card's own receiver (this),
            // not the lazy item scope.
            StepTwoFormCardContent(
                collectDate = collectDate,
                onCollectDateChange = onCollectDateChange,
                specimenCode = specimenCode,
                onSpecimenCodeChange = onSpecimenCodeChange,
                collectorName = collectorName
            )(this)
        }
    }
}
}
