/*
 * Wraps ValueTab in a private composable value that takes a NameCount list.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable
import com.pelleto.app.data.local.NameCount

private val valueCountsSectionLambda: @Composable (List<NameCount>) -> Unit = { list ->
    ValueTab(list)
}
