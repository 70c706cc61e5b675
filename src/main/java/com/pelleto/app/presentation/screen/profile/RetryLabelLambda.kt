/*
 * Row-scoped composable lambda, held in one value, that renders a single fixed Text label.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val RetryLabelLambda: @Composable RowScope.() -> Unit = { Text("重试") }
