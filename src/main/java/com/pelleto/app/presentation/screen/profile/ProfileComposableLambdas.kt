/*
 * Gathers the profile screen's composable content lambdas into one object, with each property
 * pointing at the instance of its own holder object. Two of them take a receiver: the image runs
 * in a ColumnScope and the button content runs in a RowScope.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ProfileComposableLambdas {
    val cardImageLambda: @Composable ColumnScope.() -> Unit = ProfileImageLambda.instance

    val sampleNumberLabelLambda: @Composable () -> Unit = SampleNumberLabelLambda.instance

    val exampleTextLambda: @Composable () -> Unit = ExampleTextLambda.instance

    val collectorLabelLambda: @Composable () -> Unit = CollectorLabelLambda.instance

    val collectorNameHintLambda: @Composable () -> Unit = CollectorNameHintLambda.instance

    val saveSettingsButtonLambda: @Composable RowScope.() -> Unit = SaveSettingsButtonLambda.instance
}
