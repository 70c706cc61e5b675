/*
 * Lays out the remarks card for step two of the specimen form. At the top is a header row with the
 * section title on the left and a voice-input hint on the right; below it is a fixed-height,
 * multi-line text field. The field is controlled: it shows description and reports each edit
 * through onDescriptionChange. The caller must therefore store the new text and pass it back, or
 * typing will not appear.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.R
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun ColumnScope.StepTwoDescriptionCardContent(
        description: String,
        onDescriptionChange: (String) -> Unit,
) {
    Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top
    ) {
        // SpaceBetween pushes the title and the hint to opposite edges of the full-width row.
        Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                    text = "备注信息",
                    color = AppColors.sectionTitle,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
            )
            // The hint only points users to their keyboard's microphone; nothing here records
            // audio. The icon has no content description because the text beside it carries the
            // meaning.
            Row(
                    modifier = Modifier.padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                        painter = painterResource(R.drawable.ic_keyboard_voice),
                        contentDescription = null,
                        modifier = Modifier.size(13.dp),
                        tint = AppColors.hint
                )
                Spacer(modifier = Modifier.width(3.dp))
                Text(
                        text = "可用输入法麦克风语音输入",
                        color = AppColors.hint,
                        fontSize = 11.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The height is fixed at 120 dp while maxLines is 6, so longer text scrolls inside the
        // field instead of making it taller. The container color is the same whether or not the
        // field has focus, so focus shows only through the border and label colors.
        OutlinedTextField(
                value = description,
                onValueChange = onDescriptionChange,
                modifier = Modifier.fillMaxWidth().height(120.dp),
                placeholder = AddSpecimenComposables.descriptionHintLambda,
                maxLines = 6,
                shape = RoundedCornerShape(12.dp),
                colors =
                        OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = AppColors.textFieldContainer,
                                unfocusedContainerColor = AppColors.textFieldContainer,
                                focusedBorderColor = AppColors.textFieldBorder,
                                unfocusedBorderColor = AppColors.textFieldUnfocusedBorder,
                                focusedLabelColor = AppColors.textFieldBorder
                        )
        )
    }
}
