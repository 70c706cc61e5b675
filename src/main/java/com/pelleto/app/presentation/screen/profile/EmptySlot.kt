/*
 * Composable lambda that emits nothing, for slots that should stay empty.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable

internal val EmptySlot: @Composable () -> Unit = {}
