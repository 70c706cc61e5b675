package com.pelleto.app.presentation.screen.specimen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.pelleto.app.presentation.component.AppSnackbarHost
import com.pelleto.app.presentation.theme.AppColors
import kotlinx.coroutines.launch
import logging.AppLog
import app.specimen.Specimen
import app.specimen.SpecimenHistory
import app.locale.LocaleStrings

// 中文字段标签映射
val fieldLabels = mapOf(
    "chinese_name"        to "中文名",
    "latin_name"          to "拉丁名",
    "family_chinese_name" to "科（中文）",
    "family_latin_name"   to "科（拉丁）",
    "order_chinese_name"  to "目（中文）",
    "order_latin_name"    to "目（拉丁）",
    "habitat"             to "生境",
    "substrate"           to "基物",
    "habit"               to "习性",
    "value"               to "价值",
    "description"         to "详细描述",
    "notes"               to "备注",
    "collect_location"    to "采集地点",
    "collect_date"        to "采集日期",
    "collector_name"      to "采集人",
    "latitude"            to "纬度",
    "longitude"           to "经度",
)

// ─── SpecimenDetailScreen ─────────────────────────────────────────────────

@Composable
fun SpecimenDetailScreen(
    navController: NavController,
    specimenId: Int,
    modifier: Modifier = Modifier,
    initialShowHistory: Boolean = false
) {
    // Stays null until a response passes every check below. The body is drawn only when loading
    // has finished and errorMessage is empty, so a stale specimen never shows next to an error.
    var specimen by remember { mutableStateOf<Specimen?>(null) }
    // Starts true so the first frame shows the spinner before the LaunchedEffect below has run.
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf("") }
    var isDeleting by remember { mutableStateOf(false) }
    // The holder is kept as an object and also delegated. Local code reads and writes a plain
    // Boolean, while the same holder is passed to the delete button and dialog actions so they can
    // open or close the dialog.
    val showDeleteDialogState = remember { mutableStateOf(false) }
    var showDeleteDialog by showDeleteDialogState
    // The index lives here rather than in the list builder, so the chosen image survives
    // recomposition of the LazyColumn content.
    val selectedImageIndex = remember { mutableIntStateOf(0) }
    val successMsg = remember { mutableStateOf("") }
    // remember has no key, so initialShowHistory is read only on first composition; a later change
    // of the argument does not reset the toggle.
    val showHistory = remember { mutableStateOf(initialShowHistory) }
    val historyList = remember { mutableStateOf<List<SpecimenHistory>>(emptyList()) }
    val historyLoading = remember { mutableStateOf(false) }
    // 权限控制：access_level 从后端获取
    var accessLevel by remember { mutableStateOf("public") } // "public" | "internal"
    // 放大图片预览
    val previewImageUrlState = remember { mutableStateOf<String?>(null) }
    // A non-null value opens the full-screen preview dialog below; setting it back to null closes
    // it.
    var previewImageUrl by previewImageUrlState
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // The context is used only to reach the Activity window; for a context that is not an
    // Activity, both window effects do nothing.
    val context = androidx.compose.ui.platform.LocalContext.current

    // 状态栏颜色与图标样式
    androidx.compose.runtime.DisposableEffect(Unit) {
        // as? yields null for a non-Activity context, and the null check then skips both the
        // colour and the icon style.
        val window = (context as? android.app.Activity)?.window
        if (window != null) {
            window.statusBarColor = AppColors.statusBar.toArgb()
            val insetsController =
                androidx.core.view.WindowCompat.getInsetsController(window, window.decorView)
            insetsController?.isAppearanceLightStatusBars = false  // 白色状态栏图标
        }
        // Nothing is restored here, so the status bar colour and icon style set above stay on the
        // window after this screen leaves composition.
        onDispose {}
    }

    // 可见性控制基于 access_level（后端返回）
    val isInternal = accessLevel == "internal"
    // 截图保护：非内部查询结果禁止截图/录屏
    androidx.compose.runtime.DisposableEffect(isInternal) {
        // Keyed on isInternal so it runs again once the response arrives. accessLevel starts as
        // "public", so the window is secured first and is cleared only after the server reports
        // "internal".
        val window = (context as? android.app.Activity)?.window
        if (!isInternal) {
            // 公开查询：禁止截图
            window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            // 内部查询：清除 FLAG_SECURE，允许普通截图
            window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
        }
        // The dispose behaviour for the flag comes from the result of ScreenSecureFlagDisposable,
        // not from this block.
        ScreenSecureFlagDisposable(context)
    }

    // Keyed on specimenId: a new id cancels the running load and starts a fresh one with the same
    // state variables.
    LaunchedEffect(specimenId) {
        AppLog.logger.d("SpecimenDetail", "开始加载标本详情，ID=$specimenId")
        // 跳过无效ID（本地待同步标本id=0），避免无谓的网络请求
        if (specimenId <= 0) {
            isLoading = false
            errorMessage = "无效的标本ID（可能是本地待同步数据，请联网后从列表页查看）"
            AppLog.logger.w("SpecimenDetail", "尝试加载无效标本ID: $specimenId")
            return@LaunchedEffect
        }
        // Both values are reset so that a reload for a new id shows the spinner again and an old
        // error does not hide the new result.
        isLoading = true
        errorMessage = ""
        try {
            // The path string is built only for the log line; the request itself receives just the
            // id.
            val path = "/api/specimens/$specimenId"
            AppLog.logger.d("SpecimenDetail", "请求API: $path")
            val resp = com.pelleto.app.data.remote.ApiClient.getSpecimen(specimenId)
            AppLog.logger.d("SpecimenDetail", "API响应: code=${resp.code()}, message=${resp.message()}")
            if (resp.isSuccessful) {
                val body = resp.body()
                AppLog.logger.d("SpecimenDetail", "API返回数据: success=${body?.success}, hasData=${body?.data != null}")
                // All three checks must pass. For example, success=false with data present still
                // takes the error branch and shows the server message.
                if (body != null && body.success && body.data != null) {
                    specimen = body.data
                    // A missing access level falls back to "public", which keeps screenshots
                    // blocked and the watermark on.
                    accessLevel = body.accessLevel ?: "public"
                    AppLog.logger.d("SpecimenDetail", "标本加载成功: ${body.data?.chineseName}")
                } else {
                    // A null body, or a body without a message, both give the fixed "data is
                    // empty" text.
                    errorMessage = body?.message ?: "加载失败：数据为空"
                    AppLog.logger.e("SpecimenDetail", "加载失败: $errorMessage")
                }
            } else {
                errorMessage = "加载失败：${resp.code()} ${resp.message()}"
                AppLog.logger.e("SpecimenDetail", "HTTP错误: $errorMessage")
            }
        } catch (e: Exception) {
            errorMessage = "网络错误：${e.message ?: "未知错误"}"
            AppLog.logger.e(e, "加载标本详情失败，id=$specimenId")
        }
        // Reached after the success path, the error paths and the catch. The early return above
        // clears the flag on its own.
        isLoading = false
    }

    // 审核历史（占位）
    LaunchedEffect(specimenId, isInternal) { }

    // 删除确认对话框
    if (showDeleteDialog && specimen != null) {
        // Requires a loaded specimen as well as the flag, so a delete opened before loading shows
        // nothing until data arrives.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = DeleteDialogConfirmAction(scope, showDeleteDialogState, specimenId, navController, successMsg)) { Text("删除") }
            },
            dismissButton = {
                TextButton(onClick = DismissDeleteDialogAction(showDeleteDialogState)) { Text("取消") }
            },
            title = { Text("确认删除", fontWeight = FontWeight.Bold) },
            text = { Text("删除后将无法恢复。标本编号：${specimen?.code ?: "—"}", fontSize = 14.sp, lineHeight = 22.sp, color = com.pelleto.app.presentation.theme.AppColors.textSecondary) },
            shape = RoundedCornerShape(16.dp),
            containerColor = com.pelleto.app.presentation.theme.AppColors.primaryColor
        )
    }

    // 放大图片预览 Dialog
    val url = previewImageUrl
    // previewImageUrl is a delegated property and cannot be smart-cast, so it is copied into a
    // local val before the null check.
    if (url != null) {
        Dialog(
            onDismissRequest = { previewImageUrl = null },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // The clickable covers the whole dialog, so a tap anywhere, including on the image,
            // clears the URL and closes the preview.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(com.pelleto.app.presentation.theme.AppColors.background)
                    .clickable { previewImageUrl = null }
            ) {
                // FillWidth with wrapContentHeight scales the image to the full width at its own
                // aspect ratio, and Center places it vertically.
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.Center),
                    contentScale = ContentScale.FillWidth
                )
                // 关闭按钮
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .statusBarsPadding()
                        .padding(12.dp)
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(AppColors.overlay),
                    contentAlignment = Alignment.Center
                ) {
                    // The close box has no click handler of its own; a tap on it reaches the outer
                    // clickable, which does the closing.
                    Icon(Icons.Default.Close, "关闭", tint = AppColors.surface, modifier = Modifier.size(18.dp))
                }
                // 非内部查询显示版权水印
                if (!isInternal) {
                    // A null or blank collector name hides the watermark even for public results.
                    val copyrightHolder = specimen?.collectorName ?: ""
                    if (copyrightHolder.isNotBlank()) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .navigationBarsPadding()
                                .padding(20.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                "© 版权归 $copyrightHolder 所有，未经许可不得擅自使用",
                                modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(AppColors.overlay),
                                color = AppColors.copyrightText,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                }
            }
        }
    }

    // Only the navigation bar inset goes into innerPadding; the top inset is left to the content.
    Scaffold(
        snackbarHost = { AppSnackbarHost(hostState = snackbarHostState) },
        containerColor = com.pelleto.app.presentation.theme.AppColors.primaryColor,
        contentWindowInsets = WindowInsets.navigationBars
    ) { innerPadding ->

        when {
            // Order matters: loading wins over an error, and an error wins over data. If none of
            // the three holds, the body stays empty.
            isLoading -> {
                Box(
                    modifier = Modifier.fillMaxSize().padding(innerPadding),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = com.pelleto.app.presentation.theme.AppColors.accent)
                }
            }

            errorMessage.isNotEmpty() -> {
                Box(
                    modifier = Modifier.fillMaxSize().padding(innerPadding),
                    contentAlignment = Alignment.Center
                ) {
                    Text(errorMessage, color = com.pelleto.app.presentation.theme.AppColors.error)
                }
            }

            specimen != null -> {
                // Delegated state cannot be smart-cast, so !! is used; the branch condition has
                // just checked for null in the same pass.
                val spec = specimen!!
                // A null image list is treated as empty, which shows the placeholder glyph instead
                // of the cover.
                val images = spec.images ?: emptyList()
                // 只看 chinese_name 或 latin_name 判断鉴定状态
                val hasName = (spec.chineseName ?: "").isNotBlank() || (spec.latinName ?: "").isNotBlank()
                // For example, a chineseName of "  " and a null latinName give UNIDENTIFIED,
                // because blank names do not count.
                val identifyStatus = if (hasName) IdentifyStatus.IDENTIFIED else IdentifyStatus.UNIDENTIFIED
                val copyrightHolder = spec.collectorName ?: ""

                // The caller's modifier is applied only here, to the loaded list, not to the
                // spinner or error boxes.
                LazyColumn(
                    modifier = modifier.fillMaxSize().padding(innerPadding),
                    contentPadding = PaddingValues(bottom = 24.dp)
                ) {
                    // The builder returns a list-scope lambda, which is invoked at once with this
                    // LazyColumn's scope. The access flag is passed both as isInternal and
                    // negated.
                    SpecimenDetailListBuilder(
                        images, spec, isInternal, copyrightHolder, selectedImageIndex, previewImageUrlState, navController,
                        identifyStatus, !isInternal, showHistory, scope, historyLoading, specimenId, historyList, successMsg,
                        showDeleteDialogState
                    )(this)
                }
            }
        }
    }
}

// ─── 编辑 / 删除按钮 ─────────────────────────────────────────────────

/** Opens the edit route of the shown specimen. */
@Composable
fun SpecimenEditButton(navController: NavController, specimenId: Int) {
    // The route is the literal prefix plus the id; for example, id 42 navigates to
    // edit_specimen/42.
    IconButton(onClick = { navController.navigate("edit_specimen/$specimenId") }, modifier = Modifier.size(28.dp)) {
        Icon(Icons.Default.Edit, "编辑", tint = com.pelleto.app.presentation.theme.AppColors.accent, modifier = Modifier.size(20.dp))
    }
}

/** Opens the delete confirmation. */
@Composable
fun SpecimenDeleteButton(showDeleteDialog: MutableState<Boolean>) {
    // This only sets the shared flag. The screen draws the dialog when the flag is true and a
    // specimen is loaded.
    IconButton(onClick = { showDeleteDialog.value = true }, modifier = Modifier.size(28.dp)) {
        Icon(Icons.Default.Delete, "删除", tint = com.pelleto.app.presentation.theme.AppColors.error, modifier = Modifier.size(20.dp))
    }
}

// ─── 生态信息 ───────────────────────────────────────────────────────

@Composable
fun SpecimenInfoSection(specimen: Specimen) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The collect habitat row is left out when it is null or blank, while the four rows below
        // always show, using the "not filled" text as a fallback.
        specimen.collectHabitat?.takeIf { it.isNotBlank() }?.let { InfoItem("采集生境", it) }
        // ifEmpty catches only "", so a value of spaces is shown as is rather than replaced by the
        // fallback.
        InfoItem("生境", specimen.habitat?.ifEmpty { null } ?: "未填写")
        InfoItem("寄主", specimen.substrate?.ifEmpty { null } ?: "未填写")
        InfoItem("生长习性", specimen.habit?.ifEmpty { null } ?: "未填写")
        InfoItem("价值", specimen.value?.ifEmpty { null } ?: "未填写")
    }
}

// ─── 描述：#tag 和 @用户名 高亮 ──────────────────────────────────────

fun highlightTags(desc: String): androidx.compose.ui.text.AnnotatedString {
    return androidx.compose.ui.text.buildAnnotatedString {
        // The zero-width lookahead splits just before each # or @ that is followed by a word or
        // CJK character, so each marker stays at the start of its part. For example, "a #tag b
        // @user" gives "a ", "#tag b " and "@user". A match at index 0 yields an empty first part,
        // which appends nothing.
        val parts = desc.split("(?=[#@][\\w\\u4e00-\\u9fa5]+)".toRegex())
        for (part in parts) {
            when {
                // A lone "#" at the very start is not a split point, yet its part still begins
                // with "#", so "# x" colours just the "#".
                part.startsWith("#") -> {
                    withStyle(androidx.compose.ui.text.SpanStyle(color = androidx.compose.ui.graphics.Color(0xFF198754))) {
                        // The coloured run ends at the first space or newline, not at the end of
                        // the regex word. For example, "#tag, x" colours "#tag," and appends " x"
                        // plainly.
                        append(part.takeWhile { it != ' ' && it != '\n' })
                    }
                    // dropWhile keeps everything from the first space or newline onward, so the
                    // two appends together rebuild the part with no characters lost.
                    append(part.dropWhile { it != ' ' && it != '\n' })
                }
                part.startsWith("@") -> {
                    withStyle(androidx.compose.ui.text.SpanStyle(color = androidx.compose.ui.graphics.Color(0xFF0D6EFD))) {
                        append(part.takeWhile { it != ' ' && it != '\n' })
                    }
                    append(part.dropWhile { it != ' ' && it != '\n' })
                }
                else -> append(part)
            }
        }
    }
}

// ─── 分类学行（科/目）────────────────────────────────────────────────────

@Composable
fun ClassificationRow(label: String, chineseName: String, latinName: String) {
    // Either name line is skipped when blank; if both names are blank, only the label badge
    // remains.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(24.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(AppColors.surface),
            contentAlignment = androidx.compose.ui.Alignment.Center
        ) {
            Text(label, fontSize = 11.sp, fontWeight = FontWeight.Bold, color = AppColors.accent)
        }
        Spacer(modifier = Modifier.width(8.dp))
        Column {
            if (chineseName.isNotBlank()) Text(chineseName, fontSize = 14.sp, color = AppColors.textPrimary)
            if (latinName.isNotBlank()) Text(latinName, fontSize = 12.sp, fontStyle = FontStyle.Italic, color = com.pelleto.app.presentation.theme.AppColors.textSecondary)
        }
    }
}

// ─── 信息行 ───────────────────────────────────────────────────────────

@Composable
fun InfoItem(label: String, value: String) {
    // The label gets a fixed 56dp column, and the value takes the remaining width with weight, so
    // long values wrap under themselves and not under the label.
    Row(verticalAlignment = Alignment.Top) {
        Text(label, modifier = Modifier.width(56.dp), fontSize = 12.sp, color = com.pelleto.app.presentation.theme.AppColors.textSecondary)
        Text(value, modifier = Modifier.weight(1f), fontSize = 13.sp, color = com.pelleto.app.presentation.theme.AppColors.textPrimary)
    }
}

// ─── 卡片分段 ───────────────────────────────────────────────────────

@Composable
fun SectionCard(title: String, action: @Composable (() -> Unit)? = null, content: @Composable ColumnScope.() -> Unit) {
    // The card supplies the width, padding, shape, colour and elevation; the title, the optional
    // action and the content are laid out by SectionCardContent.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = com.pelleto.app.presentation.theme.AppColors.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        SectionCardContent(content, action, title)
    }
}

// ─── 图片（本地文件 uri 或网址）──────────────────────────────────────────

@Composable
fun NetworkImage(imageUrl: String?, contentDescription: String?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Fit) {
    // The model goes straight to AsyncImage, so the same call serves both local file uris and web
    // addresses.
    AsyncImage(model = imageUrl, contentDescription = contentDescription, modifier = modifier, contentScale = contentScale)
}

// ─── 表单字段标签 ─────────────────────────────────────────────────────

@Composable
fun DescriptionLabel(strings: LocaleStrings) {
    // The label text comes from the given LocaleStrings, not from a fixed string.
    Text(strings.descriptionFieldLabel, fontSize = 13.sp)
}

/**
 * Holds the strings and exposes a composable invoke, so an instance can be called like a function
 * to draw the collect date label.
 */
class CollectDateLabelContent(private val strings: LocaleStrings) {
    @Composable
    operator fun invoke() {
        Text(strings.collectDateLabel, fontSize = 13.sp)
    }
}
