/*
 * Shared building blocks for the specimen form: a titled section card, a one-line text field, a
 * pick-from-list field and a label-over-value row. Both field kinds take their look from
 * fieldColors, so they match each other. None of them holds the field's value: the caller passes
 * the text in and receives changes through onValueChange. Only the dropdown keeps state of its
 * own, which is whether its menu is open.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.component.SectionTitleText
import com.pelleto.app.presentation.theme.AppColors

/** A titled white card holding one section of the specimen form. */
@Composable
fun FormCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    // This card has a 14dp radius and a 1dp elevation, a slightly different look from the edit
    // screen's untitled cards.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = AppColors.cardColor),
        elevation = CardDefaults.cardElevation(1.dp)
    ) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
            SectionTitleText(title)
            Spacer(Modifier.height(12.dp))
            content()
        }
    }
}

/** A labelled one-line text field; the caller owns the text. */
@Composable
fun formField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    readOnly: Boolean = false,
) {
    // Each keystroke goes straight to onValueChange; the field shows the new text only once the
    // caller passes it back as value.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        readOnly = readOnly,
        label = { Text(label, fontSize = 13.sp) },
        placeholder = if (placeholder.isEmpty()) null else ({ Text(placeholder, color = AppColors.TextHint, fontSize = 13.sp) }),
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = fieldColors(),
    )
}

/** A read-only field that opens a menu of [options]; picking one hands it to [onValueChange]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun dropdownField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    options: List<String>,
    modifier: Modifier = Modifier,
) {
    // Each dropdown remembers its own open flag, so two dropdowns never open together through
    // shared state.
    var expanded by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }, modifier = modifier) {
        // Its onValueChange is a no-op and the field is read-only, so the text changes only
        // through a menu pick. The PrimaryNotEditable anchor makes a tap on the field open the
        // menu.
        OutlinedTextField(
            value = value,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable),
            readOnly = true,
            label = { Text(label, fontSize = 13.sp) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = fieldColors(),
        )
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Picking an option reports it first and then closes the menu. With an empty options
            // list, the menu opens with no items.
            options.forEach { option ->
                DropdownMenuItem(text = { Text(option) }, onClick = {
                    onValueChange(option)
                    expanded = false
                })
            }
        }
    }
}

/** A small label over its value, for read-only facts such as the filled-in family and order. */
@Composable
fun infoRow(label: String, value: String, modifier: Modifier = Modifier) {
    Column(modifier) {
        Text(label, color = AppColors.TextSecondary, fontSize = 12.sp)
        Text(value, color = AppColors.TextPrimary, fontSize = 14.sp)
    }
}

/**
 * This function is composable because OutlinedTextFieldDefaults.colors reads the theme. Only the
 * focused label colour is set; the unfocused label keeps the default colour.
 */
@Composable
private fun fieldColors() = OutlinedTextFieldDefaults.colors(
    focusedContainerColor = AppColors.textFieldContainer,
    unfocusedContainerColor = AppColors.textFieldContainer,
    focusedBorderColor = AppColors.focusedBorder,
    unfocusedBorderColor = AppColors.textFieldUnfocusedBorder,
    focusedLabelColor = AppColors.focusedBorder,
)
