/*
 * Builds the profile screen as a scrolling column of three cards inside a Scaffold, plus a
 * reusable clickable menu row. ProfileScreen reads the code prefix and collector name from
 * AuthManager into local state, derives a preview code from the prefix, and passes that state, a
 * coroutine scope and the snackbar host state to the settings card content. The menu card content
 * gets only the NavController. MenuItemWithIcon lays out an icon tile, a title and subtitle, and a
 * trailing arrow, and calls onClick when any part of the row is tapped.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.pelleto.app.data.remote.AuthManager
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun ProfileScreen(navController: NavController, modifier: Modifier = Modifier) {
    // The scope is tied to this composition, so coroutines started from it are cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    // The same host state backs the Scaffold's SnackbarHost and is passed to the settings card, so
    // snackbars shown through it appear on this screen.
    val snackbarHostState = remember { SnackbarHostState() }

    // A remember without a key reads AuthManager only on first composition, so later changes there
    // are not picked up while the screen stays composed.
    val codePrefix = remember { mutableStateOf(AuthManager.codePrefix) }
    val collector = remember { mutableStateOf(AuthManager.collectorName) }
    // Keyed on the prefix value, so the preview is rebuilt only when the prefix changes. Example:
    // "  AB " trims to "AB" and gives "AB00001". A blank prefix falls back to DEFAULT_CODE_PREFIX
    // followed by "00001".
    val previewCode = remember(codePrefix.value) {
        val normalized = codePrefix.value.trim().ifEmpty { AuthManager.DEFAULT_CODE_PREFIX }
        "${normalized}00001"
    }

    // The Scaffold padding is applied before verticalScroll, so the scrolling area sits inside
    // that padding.
    Scaffold(
        modifier = modifier,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = AppColors.primaryColor
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
        ) {
            // No colors are passed, so this card keeps the Card default container color while the
            // others use AppColors.cardColor.
            Card(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(top = 12.dp),
                shape = RoundedCornerShape(14.dp),
                elevation = CardDefaults.cardElevation(1.dp),
                content = ProfileComposableLambdas.cardImageLambda
            )

            Spacer(Modifier.height(16.dp))

            // The menu opens only the routes that the app graph registers.
            Card(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = AppColors.cardColor)
            ) {
                // The object is built from the NavController on each composition of this card, and
                // then its invoke is called.
                with(ProfileMenuCardContent(navController)) { invoke() }
            }

            Spacer(Modifier.height(16.dp))

            Card(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = AppColors.cardColor),
                elevation = CardDefaults.cardElevation(1.dp)
            ) {
                // The state holders themselves are passed, not their values, so the content can
                // read and write the prefix and collector. The result is called with the card's
                // ColumnScope.
                CollectionSettingsCardContent(codePrefix, previewCode, collector, scope, snackbarHostState)(this)
            }

            Spacer(Modifier.height(40.dp))
        }
    }
}

@Composable
fun MenuItemWithIcon(
    painter: Painter,
    iconTint: Color,
    title: String,
    subtitle: String,
    onClick: () -> Unit
) {
    // Because clickable comes before padding, the whole padded row responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Surface(modifier = Modifier.size(40.dp), shape = RoundedCornerShape(10.dp), color = AppColors.cardColor) {
            Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
                // A null description marks the image as decorative. The tint filter redraws the
                // painter in iconTint.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    colorFilter = ColorFilter.tint(iconTint)
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) takes all the width left over, which pushes the arrow to the end of the row.
        Column(Modifier.weight(1f)) {
            Text(
                title,
                color = AppColors.textPrimaryColor,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(subtitle, color = AppColors.textSecondaryColor, style = MaterialTheme.typography.bodySmall)
        }
        // Unlike the decorative icon, the arrow has a content description for accessibility
        // services.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "进入", tint = AppColors.textSecondaryColor)
    }
}
