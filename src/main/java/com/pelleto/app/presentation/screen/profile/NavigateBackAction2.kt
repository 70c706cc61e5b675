package com.pelleto.app.presentation.screen.profile

import androidx.navigation.NavController

/**
 * Nothing runs when this is built; navController.popBackStack() is called on each invocation.
 */
private fun NavigateBackAction2(navController: NavController): () -> Unit = { navController.popBackStack() }
