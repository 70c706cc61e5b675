/*
 * Shows the About us page: a scaffold whose top bar has a back button, over a scrolling column of
 * three cards that look the same. Each card gets the current locale strings and fills its body
 * from its own content composable. A back tap runs NavigateBackAction, while the title is a fixed
 * string, not taken from strings.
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

/** About us (route `about_us`): what the app is, its features and notes, in three cards. */
@Composable
fun AboutUsScreen(navController: NavController) {
    // Read once here and passed to all three cards, so every card uses the same strings object.
    val strings = LocaleState.strings
    // The scaffold padding is applied before verticalScroll, so scrolling starts below the top
    // bar; the 16dp padding after it scrolls with the cards.
    Scaffold(
        topBar = { AppTopBar(title = "功能介绍", showBackButton = true, onBackClick = NavigateBackAction(navController)) },
        containerColor = AppColors.primaryColor
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // One modifier, shape and colour set is shared by all three cards, so a change here
            // restyles every card at once.
            val cardModifier = Modifier.fillMaxWidth()
            val shape = RoundedCornerShape(14.dp)
            val colors = CardDefaults.cardColors(containerColor = AppColors.cardColor)
            Card(cardModifier, shape = shape, colors = colors) { AboutUsCardContent(strings) }
            Card(cardModifier, shape = shape, colors = colors) { AboutUsFeaturesContent(strings) }
            Card(cardModifier, shape = shape, colors = colors) { AboutUsInfoContent(strings) }
        }
    }
}
