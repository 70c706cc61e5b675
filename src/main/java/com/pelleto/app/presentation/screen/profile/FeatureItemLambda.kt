/*
 * Wraps FeatureItem in a private composable value that passes emoji, title and description by
 * name.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.runtime.Composable

private val featureItemLambda: @Composable (String, String, String) -> Unit = { emoji, title, desc ->
    FeatureItem(emoji = emoji, title = title, desc = desc)
}
