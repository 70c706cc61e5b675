package com.pelleto.app.presentation.legal

import androidx.compose.ui.unit.dp

/** Sizes shared by the consent dialog's parts. */
internal object PrivacyConsentMetrics {
    /** The same 10dp corners as AgreeButton and DeclineButton. */
    val actionCorner = 10.dp
}
