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
        val fillMaxWidth: Modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp)
        val modifier: Modifier = Modifier
        // Local aliases for the states; the setters remembered below capture these same instances.
        val state: MutableState<String> = specimenCode
        val state2 = collectorName
        val state3 = collectDate
        val state4 = showDatePicker
        Column(fillMaxWidth, Arrangement.Top, Alignment.Start) {
        SectionTitleText(strings.specimenInfoTitle)
        Spacer(modifier.height(12.dp))
        val habitatTypesList: List<String> = SpecimenFormOptions.habitatTypes
        val specimenCodeValue: String = state.value
        // Each setter is remembered without keys, so it stays bound to the MutableState from first
        // composition. Passing a different state object later would not rebind it.
        val onSpecimenCodeChange = remember { SpecimenCodeStateSetter(state) }
        FormTextField(specimenCodeValue, onSpecimenCodeChange, strings.specimenCodeLabel, enabled = false)
        // Uses the same 12dp gap as the spacer after the section title, keeping the field spacing
        // uniform.
        Spacer(modifier.height(12.dp))
        val collectorNameValue: String = state2.value
        val onCollectorNameChange = remember { CollectorNameSetter(state2) }
        FormTextField(collectorNameValue, onCollectorNameChange, strings.collectorNameLabel)
        Spacer(modifier.height(12.dp))
        val collectDateValue: String = state3.value
        // The date field uses OutlinedTextField directly rather than FormTextField, so its width,
        // colors and 10dp corner shape are set here.
        val newModifier = Modifier.fillMaxWidth()
        val defaults = OutlinedTextFieldDefaults
        val color = AppColors.focusedBorder
        val color2 = AppColors.unfocusedBorder
        // Only the focused and unfocused border colors are supplied, and both come from AppColors.
        val fieldColors: TextFieldColors = defaults.colors(focusedBorderColor = color, unfocusedBorderColor = color2)
        val roundedShape: RoundedCornerShape = RoundedCornerShape(10.dp)
        val onCollectDateChange = remember { CollectDateChangeHandler(state3) }
        // readOnly is true, so typing does not change the date; the trailing IconButton sets
        // showDatePicker instead.
        OutlinedTextField(
            collectDateValue,
            onCollectDateChange,
            newModifier,
            readOnly = true,
            label = { CollectDateLabelContent(strings)() },
            trailingIcon = { DatePickerIconButtonContent(state4, strings)() },
            shape = roundedShape,
            colors = fieldColors,
        )
        }
    }
}
