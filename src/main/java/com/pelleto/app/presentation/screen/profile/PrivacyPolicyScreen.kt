/*
 * Shows the privacy policy page: a scaffold with a back-enabled top bar, over a scrolling column
 * of two cards that look the same. Each card gets the current locale strings. Back runs
 * NavigateUpAction, which calls navigateUp rather than popBackStack, while the About us page uses
 * a different back action.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.locale.LocaleState
import com.pelleto.app.presentation.component.AppTopBar
import com.pelleto.app.presentation.theme.AppColors

/** Privacy policy (route `privacy_policy`): how data is stored and which permissions are used. */
@Composable
fun PrivacyPolicyScreen(navController: NavController) {
    // Read once per composition and shared by both cards.
    val strings = LocaleState.strings
    // The title is a fixed string and does not come from strings.
    Scaffold(
        topBar = { AppTopBar(title = "隐私说明", showBackButton = true, onBackClick = NavigateUpAction(navController)) },
        containerColor = AppColors.primaryColor
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The shape and colours are built once and reused, so both cards stay identical.
            val shape = RoundedCornerShape(14.dp)
            val colors = CardDefaults.cardColors(containerColor = AppColors.cardColor)
            // Each card builds its own fillMaxWidth modifier, where About us shares a single
            // instance.
            Card(Modifier.fillMaxWidth(), shape = shape, colors = colors) { PrivacyPolicyFirstCard(strings) }
            Card(Modifier.fillMaxWidth(), shape = shape, colors = colors) { PrivacyPolicySecondCard(strings) }
        }
    }
}
