/*
 * Builds the second form step's card body as a ColumnScope lambda that the caller runs inside its
 * own column. A row puts the specimen code field beside a read-only collector field, then a 12 dp
 * spacer comes before the full-width collect date field. Values arrive as parameters and edits
 * leave through the change callbacks, so the caller owns all the state.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelleto.app.presentation.theme.FieldBorderColor
import com.pelleto.app.presentation.theme.FieldContainerColor
import com.pelleto.app.presentation.theme.FieldFocusedColor

internal fun StepTwoFormCardContent(
    collectDate: String,
    onCollectDateChange: (String) -> Unit,
    specimenCode: String,
    onSpecimenCodeChange: (String) -> Unit,
    collectorName: String,
): @Composable ColumnScope.() -> Unit = {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Both fields carry weight 1f, so they split the row width evenly after the 12 dp gap.
        OutlinedTextField(value = specimenCode, onValueChange = onSpecimenCodeChange, label = { androidx.compose.material3.Text("\u6807\u672c\u7f16\u53f7") }, modifier = Modifier.weight(1f), singleLine = true, shape = RoundedCornerShape(12.dp), colors = OutlinedTextFieldDefaults.colors(focusedContainerColor = FieldContainerColor, unfocusedContainerColor = FieldContainerColor, focusedBorderColor = FieldFocusedColor, unfocusedBorderColor = FieldBorderColor, focusedLabelColor = FieldFocusedColor))
        // The empty change handler together with readOnly keeps collectorName fixed in this form.
        formField("\u91c7\u96c6\u4eba", collectorName, {}, Modifier.weight(1f), readOnly = true)
    }
    Spacer(modifier = Modifier.height(12.dp))
    formField("\u91c7\u96c6\u65e5\u671f", collectDate, onCollectDateChange, Modifier.fillMaxWidth())
}
