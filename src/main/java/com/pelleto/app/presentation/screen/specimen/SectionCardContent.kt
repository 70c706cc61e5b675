/*
 * Draws the body of a section card as a full-width column with 16dp padding. A header row puts a
 * small accent bar and the title on the left and the optional action on the right. Below it come
 * 12dp of space and the caller's content. The content runs inside the column, so it receives
 * ColumnScope and stacks vertically under the header.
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun SectionCardContent(
    content: @Composable ColumnScope.() -> Unit,
    action: (@Composable () -> Unit)?,
    title: String,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        // SpaceBetween pushes the title group to the start and the action to the end. With no
        // action, the title group alone sits at the start.
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .width(4.dp)
                        .height(18.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(AppColors.SectionAccent)
                )
                Spacer(Modifier.width(8.dp))
                Text(title, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = AppColors.SectionTitle)
            }
            // A null action draws nothing, so the header holds only the bar and the title.
            action?.invoke()
        }
        Spacer(Modifier.height(12.dp))
        content()
    }
}
