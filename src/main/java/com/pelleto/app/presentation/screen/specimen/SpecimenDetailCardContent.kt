/*
 * Renders the body of a specimen detail card: an optional description section, an optional notes
 * section, and a divider between them only when both are present. Each section has a colored
 * accent bar and a heading above its text. The description goes through highlightTags, while the
 * notes text is shown as given. Null or blank text hides its section entirely, so when both are
 * empty the padded column stays empty.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

internal class SpecimenDetailCardContent(
    private val descText: String?,
    private val notesText: String?,
) {
    /**
     * Extension on ColumnScope, so it can only be called inside a Column; it places its own
     * full-width, padded Column within that scope.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Visibility is computed on each composition. The divider needs both texts to be
            // non-blank, so a lone section gets no separator.
            val isDescVisible = !descText.isNullOrBlank()
            val isDividerVisible = !descText.isNullOrBlank() && !notesText.isNullOrBlank()

            // 介绍区
            if (isDescVisible) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A 4 by 18 dp rounded bar in the primary color marks the description heading;
                    // the notes heading uses the secondary color instead.
                    Box(
                        modifier =
                            Modifier
                                .width(4.dp)
                                .height(18.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(AppColors.primary),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "详细描述",
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = AppColors.textPrimary,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // descText is non-blank in this branch, so the empty-string fallback only
                // satisfies the nullable type.
                Text(
                    text = highlightTags(descText ?: ""),
                    fontSize = 14.sp,
                    lineHeight = 22.sp,
                    color = AppColors.textPrimary,
                )
            }

            // 分割线
            if (isDividerVisible) {
                Spacer(modifier = Modifier.height(12.dp))
                HorizontalDivider(color = AppColors.divider)
                Spacer(modifier = Modifier.height(12.dp))
            }

            // 笔记区
            if (notesText?.isNotBlank() == true) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier =
                            Modifier
                                .width(4.dp)
                                .height(18.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(AppColors.secondary),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "备注",
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = AppColors.textPrimary,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // Notes use the secondary text color and skip tag highlighting, unlike the
                // description.
                Text(
                    text = notesText,
                    fontSize = 14.sp,
                    lineHeight = 22.sp,
                    color = AppColors.textSecondary,
                )
            }
        }
    }
}
