package com.pelleto.app.presentation.theme

/** The text-field colours of the specimen form, under the names the form cards read. */
val FieldContainerColor = AppColors.textFieldContainer
val FieldBorderColor = AppColors.textFieldUnfocusedBorder
val FieldFocusedColor = AppColors.focusedBorder
