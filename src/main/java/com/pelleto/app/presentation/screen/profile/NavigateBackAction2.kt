package com.pelleto.app.presentation.screen.profile

import androidx.navigation.i_2

/**
 * Nothing runs when this is built; navController.k() is called on each invocation.
 */
private fun NavigateBackAction2(navController: i_2): () -> Unit = { navController.k() }
