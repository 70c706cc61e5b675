/*
 * Private composable that only forwards its message to EmptyStateCard.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable

@Suppress("FunctionName")
@Composable
private fun EmptyStateCardWrapper(message: String) {
    EmptyStateCard(message)
}
