/*
 * Builds a settings card, inside the caller's ColumnScope, with two single-line text fields and a
 * save button. The fields are bound to two MutableState<String> holders that the caller owns. Each
 * field renders from `.value` and writes edits back through a setter object (CodePrefixSetter,
 * CollectorSetter), so the caller sees every change. previewCode is a plain String captured when
 * the object is built, so the supporting text under the prefix field changes only when the caller
 * builds a new instance. The button gives the same two states, the coroutine scope and the
 * snackbar host to SaveSettingsAction.
 */
package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors
import kotlinx.coroutines.CoroutineScope

/**
 * The class keeps no state of its own. The two MutableStates belong to the caller, and scope and
 * snackbarHostState are passed on only to the save action.
 */
internal class CollectionSettingsCardContent(
    private val codePrefix: MutableState<String>,
    private val previewCode: String,
    private val collector: MutableState<String>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) {

    /**
     * Stored as a ColumnScope extension lambda so that invoke can run it with the caller's scope
     * as receiver. The receiver is not used directly, because everything is laid out in a new
     * inner Column with its own padding.
     */
    private val content: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The heading and caption are fixed string literals rather than string resources, so
            // they are not picked per device locale.
            Text(
                "\u91c7\u96c6\u8bbe\u7f6e",
                color = AppColors.TextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                "\u8bbe\u7f6e\u91c7\u96c6\u65f6\u7684\u9ed8\u8ba4\u53c2\u6570",
                color = AppColors.TextSecondary,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 2.dp)
            )
            // The gaps are 12dp after the header and before the button, and 8dp between the two
            // fields.
            Spacer(Modifier.height(12.dp))

            // Code prefix
            OutlinedTextField(
                value = codePrefix.value,
                onValueChange = CodePrefixSetter(codePrefix),
                label = ProfileComposableLambdas.sampleNumberLabelLambda,
                placeholder = ProfileComposableLambdas.exampleTextLambda,
                supportingText = { PreviewCodeText(previewCode)() },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = AppColors.InputBackground,
                    unfocusedContainerColor = AppColors.InputBackground,
                    focusedBorderColor = AppColors.Primary,
                    unfocusedBorderColor = AppColors.Border,
                    focusedLabelColor = AppColors.Primary,
                    unfocusedLabelColor = AppColors.TextSecondary
                )
            )

            Spacer(Modifier.height(8.dp))

            // Collector name
            OutlinedTextField(
                value = collector.value,
                onValueChange = CollectorSetter(collector),
                label = ProfileComposableLambdas.collectorLabelLambda,
                placeholder = ProfileComposableLambdas.collectorNameHintLambda,
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = AppColors.InputBackground,
                    unfocusedContainerColor = AppColors.InputBackground,
                    focusedBorderColor = AppColors.Primary,
                    unfocusedBorderColor = AppColors.Border,
                    focusedLabelColor = AppColors.Primary,
                    unfocusedLabelColor = AppColors.TextSecondary
                )
            )

            Spacer(Modifier.height(12.dp))
            // Gives the action the state holders themselves, not copies of their current strings.
            // Whatever the action reads therefore comes from the states as they are when it runs.
            Button(
                onClick = SaveSettingsAction(
                    snackbarHostState = snackbarHostState,
                    codePrefix = codePrefix,
                    collector = collector,
                    scope = scope
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AppColors.Primary),
                content = ProfileComposableLambdas.saveSettingsButtonLambda
            )
        }
    }

    /** Called from the card's content as `CollectionSettingsCardContent(...)(this)`. */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Applies the stored lambda with the given scope as its receiver, which is equivalent to
        // `scope.content()`.
        content(scope)
    }
}
