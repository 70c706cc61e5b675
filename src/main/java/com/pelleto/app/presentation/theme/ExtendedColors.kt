/*
 * Holds colors beyond Material's scheme roles, each defaulting to the `AppColors` value of the
 * same or a related name, so `ExtendedColors()` with no arguments yields the full palette that
 * `AppTheme` provides.
 */
package com.pelleto.app.presentation.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class ExtendedColors(
    val pageBg: Color = AppColors.primaryColor,
    val cardSurface: Color = AppColors.cardSurface,
    val subtleBg: Color = AppColors.subtleBg,
    val borderColor: Color = AppColors.borderColor,
    val dividerColor: Color = AppColors.dividerColor,

    val primaryGreen: Color = AppColors.primaryGreen,
    val primaryDark: Color = AppColors.primaryDark,
    val primaryLight: Color = AppColors.primaryLight,
    val secondaryGreen: Color = AppColors.secondaryGreen,
    val tertiaryOrange: Color = AppColors.tertiaryOrange,
    val tertiaryLight: Color = AppColors.tertiaryLight,
    val errorRed: Color = AppColors.errorRed,
    val warningOrange: Color = AppColors.warningOrange,
    val successGreen: Color = AppColors.successGreen,
    val errorContainerBg: Color = AppColors.errorContainerBg,
    val warningContainerBg: Color = AppColors.warningContainerBg,

    val textPrimary: Color = AppColors.textPrimary,
    val textSecondary: Color = AppColors.textSecondary,
    val textPlaceholder: Color = AppColors.textPlaceholder,
    val darkGray: Color = AppColors.darkGray,
    val mediumGray: Color = AppColors.mediumGray,
    val lightGray: Color = AppColors.lightGray,

    val statusGreenText: Color = AppColors.statusGreenText,
    val statusRedText: Color = AppColors.statusRedText,
    val goldText: Color = AppColors.goldText,
    val priceRed: Color = AppColors.priceRed,

    val infoBlue: Color = AppColors.infoBlue,
    val infoBlueLight: Color = AppColors.infoBlueLight,

    val primaryBgFaint: Color = AppColors.primaryBgFaint,
    val primaryBgSoft: Color = AppColors.primaryBgSoft,
    val errorBgFaint: Color = AppColors.errorBgFaint,
    val errorBgSoft: Color = AppColors.errorBgSoft,
    val errorTextMedium: Color = AppColors.errorTextMedium,
    val tertiaryBgFaint: Color = AppColors.tertiaryBgFaint,
    val tertiaryBgSoft: Color = AppColors.tertiaryBgSoft,

    val overlayDark: Color = AppColors.overlayDark,
    val overlayMedium: Color = AppColors.overlayMedium,
    val overlayLight: Color = AppColors.overlayLight,
    val overlaySubtle: Color = AppColors.overlaySubtle,

    val navUnselected: Color = AppColors.navUnselected
)
