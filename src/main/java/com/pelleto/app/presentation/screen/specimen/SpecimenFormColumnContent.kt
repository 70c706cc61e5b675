package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelleto.app.presentation.component.FormTextField
import com.pelleto.app.presentation.component.SectionTitleText
import com.pelleto.app.presentation.theme.AppColors
import app.locale.LocaleStrings

/**
 * 编辑页 Card 内的表单 Column：标本编号、采集人与采集日期。
 */
internal class SpecimenFormColumnContent(
    private val strings: LocaleStrings,
    private val specimenCode: MutableState<String>,
    private val collectorName: MutableState<String>,
    private val collectDate: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>,
) {
    /**
     * Emits the title, two form fields and the read-only date field, with 12dp gaps between them.
     * The code field is disabled: the code is shown, not edited.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The column spans the full width, with 20dp horizontal and 16dp vertical padding.
        Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp), Arrangement.Top, Alignment.Start) {
        SectionTitleText(strings.specimenInfoTitle)
        Spacer(Modifier.height(12.dp))
        // Each setter is remembered without keys, so it stays bound to the MutableState from first
        // composition. Passing a different state object later would not rebind it.
        val onSpecimenCodeChange = remember { SpecimenCodeStateSetter(specimenCode) }
        FormTextField(specimenCode.value, onSpecimenCodeChange, strings.specimenCodeLabel, enabled = false)
        // Uses the same 12dp gap as the spacer after the section title, keeping the field spacing
        // uniform.
        Spacer(Modifier.height(12.dp))
        val onCollectorNameChange = remember { CollectorNameSetter(collectorName) }
        FormTextField(collectorName.value, onCollectorNameChange, strings.collectorNameLabel)
        Spacer(Modifier.height(12.dp))
        // The date field uses OutlinedTextField directly rather than FormTextField, so its width,
        // colors and 10dp corner shape are set here.
        // Only the focused and unfocused border colors are supplied, and both come from AppColors.
        val fieldColors: TextFieldColors = OutlinedTextFieldDefaults.colors(focusedBorderColor = AppColors.focusedBorder, unfocusedBorderColor = AppColors.unfocusedBorder)
        val onCollectDateChange = remember { CollectDateChangeHandler(collectDate) }
        // readOnly is true, so typing does not change the date; the trailing IconButton sets
        // showDatePicker instead.
        OutlinedTextField(
            collectDate.value,
            onCollectDateChange,
            Modifier.fillMaxWidth(),
            readOnly = true,
            label = { CollectDateLabelContent(strings)() },
            trailingIcon = { DatePickerIconButtonContent(showDatePicker, strings)() },
            shape = RoundedCornerShape(10.dp),
            colors = fieldColors,
        )
        }
    }
}
