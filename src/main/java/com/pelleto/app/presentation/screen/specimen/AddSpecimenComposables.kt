/*
 * Holds fixed composable lambdas that the add-specimen screen passes as content slots for buttons,
 * labels and cards, each built from Chinese text, drawable icons, theme colours and fixed spacing.
 * Each is a val on an object, so every caller receives the same lambda instance. The RowScope
 * lambdas fit row-style slots such as button content, the receiver-less ones fit plain slots, and
 * the single ColumnScope lambda is used as the body of savingCardLambda's Card.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelleto.app.R
import com.pelleto.app.presentation.theme.AppColors

/** Static composable lambdas used by the add-specimen screen. */
internal object AddSpecimenComposables {

    /**
     * The RowScope receiver lets this be passed directly as button content. Only text is drawn, so
     * the text takes the button's default style.
     */
    internal val retryButtonLambda: @Composable RowScope.() -> Unit = {
    Text("重试")
}


    internal val autoGenerateLabelLambda: @Composable RowScope.() -> Unit = {
    Text("自动生成新编号", fontSize = 14.sp)
}


    internal val manualEditLambda: @Composable RowScope.() -> Unit = {
    Text("手动修改", color = AppColors.TextSecondary, fontSize = 14.sp)
}


    /**
     * The circle is clipped before the background is applied, so the background fills a 48dp
     * circle rather than a square. The text is centred inside it.
     */
    internal val codeCircleLambda: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(AppColors.PrimaryContainer),
        contentAlignment = Alignment.Center
    ) { Text("??", fontSize = 22.sp) }
}


    internal val codeExistsLabelLambda: @Composable () -> Unit = {
    Text("编号已存在", color = AppColors.TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}


    /**
     * The ColumnScope receiver matches Card's content parameter. The inner Column adds 24dp of
     * padding and centres each child horizontally.
     */
    internal val savingProgressCardLambda: @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // No progress value is passed, so the indicator spins indefinitely until this content
        // leaves the composition.
        CircularProgressIndicator(modifier = Modifier.size(40.dp), color = AppColors.Primary, strokeWidth = 3.dp)
        Spacer(Modifier.height(16.dp))
        Text("正在保存...", color = AppColors.TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(4.dp))
        Text("请稍候，正在提交标本数据", color = AppColors.TextSecondary, fontSize = 13.sp)
    }
}


    /**
     * The card takes savingProgressCardLambda as its content and sits inside 32dp of outer
     * padding.
     */
    internal val savingCardLambda: @Composable () -> Unit = {
    Card(modifier = Modifier.padding(32.dp), shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = AppColors.Surface), content = savingProgressCardLambda)
}


    internal val reparseAddressButtonLambda: @Composable RowScope.() -> Unit = {
    Text("重试解析地址")
}


    /**
     * The surface colour is used here as the text colour, not as a background.
     */
    internal val fillInfoButtonLambda: @Composable RowScope.() -> Unit = {
    Text("填写标本信息  →", color = AppColors.Surface, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}


    /**
     * The icon's content description is null, so accessibility services announce only the text
     * label.
     */
    internal val pickAlbumButtonLambda: @Composable RowScope.() -> Unit = {
    Icon(painterResource(R.drawable.ic_photo), null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("从相册选取", fontSize = 15.sp)
}


    internal val specimenCodeLabelLambda: @Composable () -> Unit = {
    Text("标本编号", fontSize = 13.sp)
}


    internal val descriptionHintLambda: @Composable () -> Unit = {
    Text("描述标本外观特征、采集环境等", color = AppColors.TextHint, fontSize = 13.sp)
}


    /**
     * The icon is 18dp with a 6dp gap, while continueButtonLambda uses a 20dp icon with an 8dp
     * gap.
     */
    internal val previousStepButtonLambda: @Composable RowScope.() -> Unit = {
    Icon(painterResource(R.drawable.ic_arrow_back), null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("上一步", fontSize = 16.sp, fontWeight = FontWeight.Medium)
}


    internal val continueButtonLambda: @Composable RowScope.() -> Unit = {
    Icon(painterResource(R.drawable.ic_check), null, modifier = Modifier.size(20.dp))
    Spacer(Modifier.width(8.dp))
    Text("继续录入（下一份）", fontSize = 16.sp, fontWeight = FontWeight.Medium)
}


    /**
     * Draws nothing. Callers that require a slot get an empty one.
     */
    internal val emptyCardLambda: @Composable () -> Unit = {
}


    /**
     * Uses the secondary text colour, which sets it apart visually from primary actions.
     */
    internal val cancelButtonLambda: @Composable RowScope.() -> Unit = {
    Text("取消", color = AppColors.TextSecondary)
}


}
