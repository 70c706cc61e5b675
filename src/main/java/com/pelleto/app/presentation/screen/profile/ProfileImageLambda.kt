/*
 * Holds a composable that draws the profile background drawable across the full width of a column.
 * It scales the image to fill the width, so its height follows the aspect ratio. The null content
 * description marks it as decorative for accessibility services.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.pelleto.app.R

object ProfileImageLambda {
    val instance: @Composable ColumnScope.() -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.profile_background),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
    }
}
