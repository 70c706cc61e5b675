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
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors
import kotlinx.coroutines.CoroutineScope

/**
 * Card body for the collection settings. The two MutableState holders are shared with the caller,
 * so typing here writes straight into the caller's state.
 */
internal class CollectionSettingsCardContent(
    private val codePrefix: MutableState<String>,
    private val previewCode: String,
    private val collector: MutableState<String>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : Function3<ColumnScope, Composer?, Int, Unit> {

    /**
     * Typed as a composable lambda so that invoke can call it through the plain Function3 shape,
     * with an explicit composer and flags.
     */
    private val content: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title and subtitle are literal strings rather than resource lookups, so they
            // stay the same in every locale.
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
            // The prefix field's supporting text shows previewCode. That value is fixed for each
            // instance and does not follow codePrefix while the user types.
            Spacer(Modifier.height(12.dp))

            // Code prefix
            OutlinedTextField(
                value = codePrefix.value,
                onValueChange = remember { { value: String -> codePrefix.value = value } },
                label = ProfileComposableLambdas.sampleNumberLabelLambda,
                placeholder = ProfileComposableLambdas.exampleTextLambda,
                supportingText = { PreviewCodeText(previewCode).invoke(currentComposer, 0) },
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
                onValueChange = remember { { value: String -> collector.value = value } },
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
            // The save action gets the state holders rather than copies of their text, so the
            // values it reads are not fixed when this card is composed.
            Button(
                onClick = SnackbarLaunchAction(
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

    /**
     * p1 and p2 are passed on unchanged. The cast works because a composable lambda with a
     * receiver takes the composer and change flags as two extra arguments at run time.
     */
    override fun invoke(
        p0: ColumnScope,
        p1: Composer?,
        p2: Int
    ) {
        // The compiled composable body takes the caller's composer and change flags.
        @Suppress("UNCHECKED_CAST")
        (content as Function3<ColumnScope, Composer?, Int, Unit>).invoke(p0, p1, p2)
    }
}
