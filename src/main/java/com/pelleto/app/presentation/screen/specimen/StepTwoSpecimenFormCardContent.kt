/*
 * Renders step two of the specimen form inside a caller's ColumnScope. It shows a Chinese-name
 * field and a Latin-name field, each followed by at most one helper element chosen from the
 * suggestion and loading flags, then an optional identified badge and a classification block. All
 * state is hoisted: the function only reads the values passed in and forwards edits and suggestion
 * picks through the callbacks. Both suggestion dropdowns share onSuggestionSelected, so a pick
 * from either list reaches the same handler.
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

@Composable
internal fun ColumnScope.StepTwoSpecimenFormCardContent(
  isIdentified: Boolean,
  familyChinese: String,
  familyLatin: String,
  orderChinese: String,
  orderLatin: String,
  chineseName: String,
  onChineseNameChange: (String) -> Unit,
  showChineseSuggestions: Boolean,
  chineseSuggestions: List<SpeciesSuggestion>,
  onSuggestionSelected: (SpeciesSuggestion) -> Unit,
  isChineseSuggestionLoading: Boolean,
  latinName: String,
  onLatinNameChange: (String) -> Unit,
  showLatinSuggestions: Boolean,
  latinSuggestions: List<SpeciesSuggestion>,
  isLatinSuggestionLoading: Boolean,
) {
  Column(verticalArrangement = Arrangement.Top) {
    formField(
      label = "物种中文名",
      value = chineseName,
      onValueChange = onChineseNameChange,
      modifier = Modifier.fillMaxWidth(),
      placeholder = "输入中文名可自动联想",
    )
    // A when runs only its first matching branch, so a non-empty suggestion list hides the loading
    // hint. When neither condition holds, nothing is drawn below the field.
    when {
      showChineseSuggestions && chineseSuggestions.isNotEmpty() -> {
        SpeciesSuggestionDropdown(
          suggestions = chineseSuggestions,
          onSelect = onSuggestionSelected,
          displayKey = ChineseNameSelector,
          subKey = LatinNameSelector,
        )
      }
      // The loading hint requires non-blank text, so clearing the field hides it even while the
      // loading flag is still true.
      isChineseSuggestionLoading && chineseName.isNotBlank() -> {
        SpeciesSuggestionAssist(text = "正在匹配中文名和本地缓存…", highlight = true)
      }
    }
  }
  Spacer(modifier = Modifier.height(12.dp))
  Column(verticalArrangement = Arrangement.Top) {
    formField(
      label = "拉丁学名",
      value = latinName,
      onValueChange = onLatinNameChange,
      modifier = Modifier.fillMaxWidth(),
      placeholder = "输入拉丁名可自动联想",
    )
    // The priority is the same as for the Chinese field, with a third fallback. For example,
    // latinName " a " trims to length 1, so with no suggestions and no loading the two-letter hint
    // appears.
    when {
      showLatinSuggestions && latinSuggestions.isNotEmpty() -> {
        SpeciesSuggestionDropdown(
          suggestions = latinSuggestions,
          onSelect = onSuggestionSelected,
          displayKey = ChineseNameSelector,
          subKey = LatinNameSelector,
        )
      }
      isLatinSuggestionLoading && latinName.isNotBlank() -> {
        SpeciesSuggestionAssist(text = "正在匹配拉丁学名…", highlight = true)
      }
      // Blank input is excluded first, so an empty field shows no hint, and trimming means spaces
      // alone never count toward the two letters.
      latinName.isNotBlank() && latinName.trim().length < 2 -> {
        SpeciesSuggestionAssist(text = "拉丁名至少输 2 个字母再联想。")
      }
    }
  }
  // The 8.dp spacer sits inside the if, so no gap is left when the badge is absent.
  if (isIdentified) {
    Spacer(modifier = Modifier.height(8.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
      Box(
        modifier = Modifier
          .clip(RoundedCornerShape(4.dp))
          .background(AppColors.BadgeBackground)
          .padding(horizontal = 10.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center,
      ) {
        Text("✅ 已鉴定", color = AppColors.BadgeText, fontSize = 12.sp, fontWeight = FontWeight.Bold)
      }
      Spacer(modifier = Modifier.width(8.dp))
      Text("物种信息已填写，请核对", color = AppColors.TextSecondary, fontSize = 12.sp)
    }
  }
  // A single non-empty taxonomy string is enough to show the whole block. For example, if only
  // familyLatin is set, all four cells still appear, with the other three showing "--".
  val hasClassificationInfo = familyChinese.isNotEmpty() || familyLatin.isNotEmpty() ||
    orderChinese.isNotEmpty() || orderLatin.isNotEmpty()
  if (hasClassificationInfo) {
    Spacer(modifier = Modifier.height(8.dp))
    HorizontalDivider(color = AppColors.DividerColor)
    Spacer(modifier = Modifier.height(8.dp))
    Text("分类信息（自动填充）", color = AppColors.TextSecondary, fontSize = 12.sp)
    Spacer(modifier = Modifier.height(8.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
      // weight(1f) on both cells splits each row evenly, with 12.dp between them.
      infoRow("科（中文）", familyChinese.ifEmpty { "--" }, Modifier.weight(1f))
      infoRow("科（拉丁）", familyLatin.ifEmpty { "--" }, Modifier.weight(1f))
    }
    Spacer(modifier = Modifier.height(6.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
      infoRow("目（中文）", orderChinese.ifEmpty { "--" }, Modifier.weight(1f))
      infoRow("目（拉丁）", orderLatin.ifEmpty { "--" }, Modifier.weight(1f))
    }
  }
}
