/*
 * Plain value pairing an emoji, label, season key and color.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.ui.graphics.Color

data class SeasonDisplay(val emoji: String, val label: String, val seasonKey: String, val color: Color)
