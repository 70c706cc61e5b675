/*
 * Defines the app's Material 3 light and dark color schemes and `AppTheme`, which picks one by the
 * system dark setting and also provides `ExtendedColors` to its content. Every color in the light
 * scheme comes from `AppColors`. It maps every surface and surface-container role to
 * `cardSurface`, so tonal elevation levels look identical. The dark scheme reuses the brand,
 * tertiary and error colors but uses fixed grays for backgrounds, surfaces and outlines.
 */
package com.pelleto.app.presentation.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * A static local: components reading it outside `AppTheme` get a fresh default `ExtendedColors`.
 * Changing the provided value recomposes the whole provided subtree, which suits a value set once.
 */
val ExtendedColorsLocal = staticCompositionLocalOf { ExtendedColors() }

/**
 * `AppTheme` provides this single shared instance in both modes, so extended colors do not follow
 * dark theme.
 */
val defaultExtendedColors = ExtendedColors()

val lightColorScheme = lightColorScheme(
    primary = AppColors.primaryGreen,
    onPrimary = AppColors.onPrimary,
    primaryContainer = AppColors.primaryContainer,

    secondary = AppColors.secondaryGreen,
    onSecondary = AppColors.onSecondary,
    secondaryContainer = AppColors.secondaryContainer,

    tertiary = AppColors.tertiaryOrange,
    onTertiary = AppColors.onTertiary,
    tertiaryContainer = AppColors.tertiaryContainer,

    background = AppColors.primaryColor,
    onBackground = AppColors.textPrimary,

    surface = AppColors.cardSurface,
    onSurface = AppColors.onSurface,
    surfaceVariant = AppColors.cardSurface,
    surfaceTint = AppColors.cardSurface,

    error = AppColors.errorRed,
    onError = AppColors.onError,
    errorContainer = AppColors.errorContainerBg,

    outline = AppColors.borderColor,
    outlineVariant = AppColors.subtleBg,

    surfaceBright = AppColors.cardSurface,
    surfaceDim = AppColors.cardSurface,

    surfaceContainer = AppColors.cardSurface,
    surfaceContainerHigh = AppColors.cardSurface,
    surfaceContainerHighest = AppColors.cardSurface,
    surfaceContainerLow = AppColors.cardSurface,
    surfaceContainerLowest = AppColors.cardSurface
)

/**
 * The dark container roles get lighter in the order Lowest, Low, base, High, Highest, from 0A
 * through 1A, 1E and 25 to 2E per channel, so elevated containers stand out against the 12
 * background.
 */
val darkColorScheme = darkColorScheme(
    primary = AppColors.primaryGreen,
    onPrimary = AppColors.onPrimary,
    primaryContainer = AppColors.primaryDark,

    secondary = AppColors.secondaryGreen,
    onSecondary = AppColors.onSecondary,
    secondaryContainer = AppColors.secondaryContainer,

    tertiary = AppColors.tertiaryOrange,
    onTertiary = AppColors.onTertiary,
    tertiaryContainer = AppColors.tertiaryContainer,

    background = Color(0xFF121212),
    onBackground = Color(0xFFE0E0E0),

    surface = Color(0xFF1E1E1E),
    onSurface = Color(0xFFE0E0E0),
    surfaceVariant = Color(0xFF1E1E1E),
    surfaceTint = Color(0xFF1E1E1E),

    error = AppColors.errorRed,
    onError = AppColors.onError,
    errorContainer = AppColors.errorContainerBg,

    outline = Color(0xFF444444),
    outlineVariant = Color(0xFF333333),

    surfaceBright = Color(0xFF2A2A2A),
    surfaceDim = Color(0xFF121212),

    surfaceContainer = Color(0xFF1E1E1E),
    surfaceContainerHigh = Color(0xFF252525),
    surfaceContainerHighest = Color(0xFF2E2E2E),
    surfaceContainerLow = Color(0xFF1A1A1A),
    surfaceContainerLowest = Color(0xFF0A0A0A)
)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // `isSystemInDarkTheme` is read during composition, so a system theme switch recomposes and
    // swaps the whole scheme.
    val colorScheme = if (isSystemInDarkTheme()) darkColorScheme else lightColorScheme

    MaterialTheme(
        colorScheme = colorScheme,
        content = {
            CompositionLocalProvider(
                ExtendedColorsLocal provides defaultExtendedColors
            ) {
                // The provider sits inside `MaterialTheme`'s content, so `content` sees both the
                // chosen color scheme and `ExtendedColorsLocal`.
                content()
            }
        }
    )
}
