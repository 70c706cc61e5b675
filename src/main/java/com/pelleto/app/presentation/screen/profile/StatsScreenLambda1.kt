package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable

/**
 * Draws nothing; usable wherever an empty composable slot is required.
 */
internal val StatsScreenLambda1: @Composable () -> Unit = {}
