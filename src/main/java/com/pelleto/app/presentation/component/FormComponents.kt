/*
 * Supplies two stateless pieces for the app's forms: an outlined text input and a one-line section
 * heading, both coloured from AppColors. The text field keeps no text of its own. The caller holds
 * the value and must pass each change from onValueChange back in as value, or typed characters
 * never appear.
 */
package com.pelleto.app.presentation.component

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

/**
 * The container colour is AppColors.background in every state, so enabling or disabling the field
 * changes only the border and label colours, not the fill.
 */
@Composable
fun FormTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true
) {
    // keyboardType only chooses the soft keyboard layout and does not filter characters, so
    // callers must still check input such as numbers themselves.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        label = { Text(label, fontSize = 13.sp) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = singleLine,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = AppColors.background,
            unfocusedContainerColor = AppColors.background,
            disabledContainerColor = AppColors.background,
            focusedBorderColor = AppColors.primaryText,
            unfocusedBorderColor = AppColors.border,
            disabledBorderColor = AppColors.border,
            focusedLabelColor = AppColors.primaryText,
            unfocusedLabelColor = AppColors.secondaryText,
            disabledLabelColor = AppColors.secondaryText
        )
    )
}

@Composable
fun SectionTitleText(
    title: String,
    modifier: Modifier = Modifier
) {
    // A title wider than the available space is cut to one line ending in an ellipsis instead of
    // wrapping.
    Text(
        text = title,
        modifier = modifier,
        color = AppColors.primaryText,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}
