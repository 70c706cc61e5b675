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

// 中文字段标签映射
private val fieldLabels = mapOf(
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
    // These are plain remember state, so they are lost on configuration change and the effect then
    // fetches again.
    var specimen by remember { mutableStateOf<Specimen?>(null) }
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf("") }
    var isDeleting by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var selectedImageIndex by remember { mutableIntStateOf(0) }
    var successMsg by remember { mutableStateOf("") }
    // initialShowHistory is read only once. remember has no key, so later changes to the argument
    // are ignored.
    var showHistory by remember { mutableStateOf(initialShowHistory) }
    var historyList by remember { mutableStateOf<List<SpecimenHistory>>(emptyList()) }
    var historyLoading by remember { mutableStateOf(false) }
    // 权限控制：access_level 从后端获取
    var accessLevel by remember { mutableStateOf("public") } // "public" | "internal"
    // 放大图片预览
    var previewImageUrl by remember { mutableStateOf<String?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = androidx.compose.ui.platform.LocalContext.current

    // 状态栏颜色与图标样式
    androidx.compose.runtime.DisposableEffect(Unit) {
        // A context that is not an Activity gives a null window, and then no status bar change is
        // made.
        val window = (context as? android.app.Activity)?.window
        if (window != null) {
            window.statusBarColor = AppColors.statusBar.toArgb()
            val insetsController =
                androidx.core.view.WindowCompat.getInsetsController(window, (context as android.app.Activity).window.decorView)
            // false means light icons, for use on a dark status bar.
            insetsController?.isAppearanceLightStatusBars = false  // 白色状态栏图标
        }
        onDispose {}
    }

    // 可见性控制基于 access_level（后端返回）
    val isInternal = accessLevel == "internal"
    // 截图保护：非内部查询结果禁止截图/录屏
    androidx.compose.runtime.DisposableEffect(isInternal) {
        val window = (context as? android.app.Activity)?.window
        if (!isInternal) {
            // 公开查询：禁止截图
            window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            // 内部查询：清除 FLAG_SECURE，允许普通截图
            window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
        }
        onDispose { }
    }

    // Keyed on specimenId, so a new id runs the fetch again and resets the loading and error
    // state. The previous specimen stays in state until it is replaced.
    LaunchedEffect(specimenId) {
        AppLog.logger.d("SpecimenDetail", "开始加载标本详情，ID=$specimenId")
        // 跳过无效ID（本地待同步标本id=0），避免无谓的网络请求
        if (specimenId <= 0) {
            isLoading = false
            errorMessage = "无效的标本ID（可能是本地待同步数据，请联网后从列表页查看）"
            AppLog.logger.w("SpecimenDetail", "尝试加载无效标本ID: $specimenId")
            return@LaunchedEffect
        }
        isLoading = true
        errorMessage = ""
        try {
            // This path is only logged. getSpecimen builds the actual request.
            val path = "/api/specimens/$specimenId"
            AppLog.logger.d("SpecimenDetail", "请求API: $path")
            val resp = com.pelleto.app.data.remote.ApiClient.getSpecimen(specimenId)
            AppLog.logger.d("SpecimenDetail", "API响应: code=${resp.code()}, message=${resp.message()}")
            if (resp.isSuccessful) {
                val body = resp.body()
                AppLog.logger.d("SpecimenDetail", "API返回数据: success=${body?.isSuccess}, hasData=${body?.data != null}")
                // HTTP success alone is not enough. The body must say isSuccess and carry data, or
                // the server's message is shown instead.
                if (body != null && body.isSuccess && body.data != null) {
                    specimen = body.data
                    // A missing access level is treated as "public", which keeps screenshot
                    // blocking and the watermark on.
                    accessLevel = body.accessLevel ?: "public"
                    AppLog.logger.d("SpecimenDetail", "标本加载成功: ${body.data?.getChineseName()}")
                } else {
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
        // Runs after success, failure and exceptions alike. Only the invalid-id return skips it,
        // and that path clears the flag itself.
        isLoading = false
    }

    // 审核历史（占位）
    LaunchedEffect(specimenId, isInternal) { }

    // 删除确认对话框
    if (showDeleteDialog && specimen != null) {
        // The dialog needs a loaded specimen, because its text shows the specimen code.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    scope.launch {
                    }
                }) { Text("删除") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text("取消") }
            },
            title = { Text("确认删除", fontWeight = FontWeight.Bold) },
            text = { Text("删除后将无法恢复。标本编号：${specimen?.getCode() ?: "—"}", fontSize = 14.sp, lineHeight = 22.sp, color = com.pelleto.app.presentation.theme.AppColors.textSecondary) },
            shape = RoundedCornerShape(16.dp),
            containerColor = com.pelleto.app.presentation.theme.AppColors.primaryColor
        )
    }

    // 放大图片预览 Dialog
    val url = previewImageUrl
    // previewImageUrl is a delegated state property and cannot be smart-cast, so it is copied to a
    // local first.
    if (url != null) {
        Dialog(
            onDismissRequest = { previewImageUrl = null },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // A tap anywhere, including on the close icon, which has no click handler of its own,
            // clears the URL and dismisses the preview.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(com.pelleto.app.presentation.theme.AppColors.background)
                    .clickable { previewImageUrl = null }
            ) {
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
                    Icon(Icons.Default.Close, "关闭", tint = AppColors.surface, modifier = Modifier.size(18.dp))
                }
                // 非内部查询显示版权水印
                if (!isInternal) {
                    val copyrightHolder = specimen?.getCopyrightHolder() ?: ""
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

    Scaffold(
        snackbarHost = { AppSnackbarHost(hostState = snackbarHostState) },
        containerColor = com.pelleto.app.presentation.theme.AppColors.primaryColor,
        contentWindowInsets = WindowInsets.navigationBars
    ) { innerPadding ->

        when {
            // The order matters: loading wins over error, and error wins over a stale specimen. If
            // none of these hold, the scaffold body stays empty.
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
                // specimen is a delegated property, so the null check above does not smart-cast.
                // Hence the !! here.
                val spec = specimen!!
                // A null image list is treated as empty, which shows the "暂无图片" placeholder
                // instead of the cover.
                val images = spec.getImages() ?: emptyList()
                // 只看 chinese_name 或 latin_name 判断鉴定状态
                val hasName = (spec.getChineseName() ?: "").isNotBlank() || (spec.getLatinNameValue() ?: "").isNotBlank()
                val identifyStatus = if (hasName) IdentifyStatus.IDENTIFIED else IdentifyStatus.UNIDENTIFIED
                val copyrightHolder = spec.getCopyrightHolder() ?: ""
                val showCopyright = !isInternal

                // The caller's modifier is applied only to the list, not to the loading or error
                // boxes.
                LazyColumn(
                    modifier = modifier.fillMaxSize().padding(innerPadding),
                    contentPadding = PaddingValues(bottom = 24.dp)
                ) {
                    // ── 标本编号 + 标题 ──
                    item {
                        Card(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(containerColor = com.pelleto.app.presentation.theme.AppColors.surface),
                            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                        ) {
                            Column(modifier = Modifier.padding(16.dp)) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    // 标本编号（左侧）
                                    val code = spec.getCode() ?: "—"
                                    Text(code, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = com.pelleto.app.presentation.theme.AppColors.textPrimary)
                                    // 鉴定状态标签（右侧）
                                    val isIdentified = identifyStatus == IdentifyStatus.IDENTIFIED
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                                    ) {
                                        Box(
                                            modifier = Modifier
                                                .background(
                                                    color = if (isIdentified) com.pelleto.app.presentation.theme.AppColors.successContainer else com.pelleto.app.presentation.theme.AppColors.warningContainer,
                                                    shape = RoundedCornerShape(4.dp)
                                                )
                                                .padding(horizontal = 8.dp, vertical = 3.dp)
                                        ) {
                                            Text(if (isIdentified) "已鉴定" else "未鉴定", fontSize = 11.sp, fontWeight = FontWeight.Bold, color = com.pelleto.app.presentation.theme.AppColors.textPrimary)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // ── 封面图（充满卡片）──
                    item {
                        Card(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clickable {
                                // If the first image has no full URL, previewImageUrl stays null
                                // and no preview opens.
                                if (images.isNotEmpty()) previewImageUrl = images.firstOrNull()?.getFullImageUrl()
                            },
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(containerColor = com.pelleto.app.presentation.theme.AppColors.surface),
                            elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                        ) {
                            if (images.isNotEmpty()) {
                                AsyncImage(
                                    model = images.firstOrNull()?.getFullImageUrl() ?: "",
                                    contentDescription = "封面图",
                                    modifier = Modifier.fillMaxWidth().height(200.dp),
                                    contentScale = ContentScale.Crop
                                )
                            } else {
                                Box(
                                    modifier = Modifier.fillMaxWidth().height(80.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text("暂无图片", fontSize = 13.sp, color = com.pelleto.app.presentation.theme.AppColors.textSecondary)
                                }
                            }
                            // 非内部查询显示版权归属
                            if (showCopyright && copyrightHolder.isNotBlank()) {
                                Text("© $copyrightHolder", modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), fontSize = 11.sp, color = AppColors.textSecondary)
                            }
                        }
                    }

                    // ── 其余图片（如有）──
                    if (images.size > 1) {
                        item {
                            Card(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                                shape = RoundedCornerShape(14.dp),
                                colors = CardDefaults.cardColors(containerColor = com.pelleto.app.presentation.theme.AppColors.surface),
                                elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                            ) {
                                LazyRow(
                                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                                    contentPadding = PaddingValues(end = 12.dp),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    items(images.drop(1)) { img ->
                                        AsyncImage(
                                            model = img.getFullImageUrl() ?: "",
                                            contentDescription = "标本图片",
                                            modifier = Modifier.size(72.dp).clip(RoundedCornerShape(6.dp)).clickable {
                                                previewImageUrl = img.getFullImageUrl()
                                            },
                                            contentScale = ContentScale.Crop
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // ── 鉴定信息卡片（始终显示，无数据展示占位文字）──
                    item {
                        SectionCard(title = "鉴定信息",
                            trailing = {
                                IconButton(onClick = { }, modifier = Modifier.size(28.dp)) {
                                    Icon(Icons.Default.Edit, "编辑", tint = com.pelleto.app.presentation.theme.AppColors.accent, modifier = Modifier.size(20.dp))
                                }
                            }
                        ) {
                            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                // ifEmpty plus the elvis turns both null and "" into "未填写". A
                                // whitespace-only value is shown as it is, even though hasName
                                // treats it as missing.
                                val cn = spec.getChineseName()?.ifEmpty { null } ?: "未填写"
                                val ln = spec.getLatinNameValue()?.ifEmpty { null } ?: "未填写"
                                Text("中文名", fontSize = 12.sp, color = com.pelleto.app.presentation.theme.AppColors.textSecondary)
                                Text(cn, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = com.pelleto.app.presentation.theme.AppColors.textPrimary)
                                Text("拉丁名", fontSize = 12.sp, color = com.pelleto.app.presentation.theme.AppColors.textSecondary)
                                Text(ln, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = com.pelleto.app.presentation.theme.AppColors.textPrimary)

                                // 分类学：4 个总是显示，无数据填写"未填写"
                                Spacer(modifier = Modifier.height(8.dp))
                                Text("分类学", fontSize = 12.sp, color = com.pelleto.app.presentation.theme.AppColors.textSecondary)
                                // The callers always pass a non-empty fallback, so
                                // ClassificationRow always gets text. Its blank checks hide only
                                // whitespace-only values.
                                val familyCn = spec.getFamilyChineseName()?.ifEmpty { null } ?: "未填写"
                                val familyLn = spec.getFamilyLatinName()?.ifEmpty { null } ?: "未填写"
                                ClassificationRow("科", familyCn, familyLn)
                                val orderCn = spec.getOrderChineseName()?.ifEmpty { null } ?: "未填写"
                                val orderLn = spec.getOrderLatinName()?.ifEmpty { null } ?: "未填写"
                                ClassificationRow("目", orderCn, orderLn)
                            }
                        }
                    }

                    // ── 采集信息（始终显示，无数据填写"未填写"）──
                    item {
                        SectionCard(title = "采集信息",
                            trailing = {
                                IconButton(onClick = { }, modifier = Modifier.size(28.dp)) {
                                    Icon(Icons.Default.Edit, "编辑", tint = com.pelleto.app.presentation.theme.AppColors.accent, modifier = Modifier.size(20.dp))
                                }
                            }
                        ) {
                            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                InfoItem("采集地点", spec.getCollectLocation()?.ifEmpty { null } ?: "未填写")
                                // getFormattedDate returns a non-null string, so only the empty
                                // case needs the placeholder.
                                InfoItem("采集时间", spec.getFormattedDate().let { if (it.isEmpty()) "未填写" else it })
                                InfoItem("生境", spec.getHabitat()?.ifEmpty { null } ?: "未填写")
                                // getCoordinatesDisplay is non-null, so String.ifEmpty supplies
                                // the placeholder directly.
                                InfoItem("经纬度", spec.getCoordinatesDisplay().ifEmpty { "未填写" })
                                InfoItem("寄主", spec.getSubstrate()?.ifEmpty { null } ?: "未填写")
                                InfoItem("生长习性", spec.getHabit()?.ifEmpty { null } ?: "未填写")
                                InfoItem("价值", spec.getValue()?.ifEmpty { null } ?: "未填写")
                                // 生态描述（底部）- 将 #tag 和 @用户名 高亮显示
                                val desc = spec.getDescription() ?: ""
                                // The description block, including its spacer, is left out
                                // entirely when the description is null or empty.
                                if (desc.isNotEmpty()) {
                                    Spacer(modifier = Modifier.height(8.dp))
                                    val annotatedText = androidx.compose.ui.text.buildAnnotatedString {
                                        // The lookahead splits at zero width just before each # or
                                        // @ that is followed by a word or CJK character, so the
                                        // markers stay at the start of their parts. For example,
                                        // "found #pine near @user today" becomes ["found ", "#pine
                                        // near ", "@user today"]. An empty part falls through to
                                        // else and appends nothing.
                                        val parts = desc.split("(?=[#@][\\w\\u4e00-\\u9fa5]+)".toRegex())
                                        for (part in parts) {
                                            when {
                                                part.startsWith("#") -> {
                                                    withStyle(androidx.compose.ui.text.SpanStyle(color = androidx.compose.ui.graphics.Color(0xFF198754))) {
                                                        // The highlighted token runs only up to the first
                                                        // space or newline, so punctuation right after a tag
                                                        // is colored too. In "#pine, moss" the colored token
                                                        // is "#pine,". The rest of the part is then appended
                                                        // unstyled.
                                                        append(part.takeWhile { it != ' ' && it != '\n' })
                                                    }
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
                                    Text(annotatedText, fontSize = 13.sp, color = com.pelleto.app.presentation.theme.AppColors.textSecondary)
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}

// ─── 分类学行（科/目）────────────────────────────────────────────────────

@Composable
private fun ClassificationRow(label: String, chineseName: String, latinName: String) {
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
            // Each line is drawn only when non-blank. If both are blank, only the label badge
            // remains.
            if (chineseName.isNotBlank()) Text(chineseName, fontSize = 14.sp, color = AppColors.textPrimary)
            if (latinName.isNotBlank()) Text(latinName, fontSize = 12.sp, fontStyle = FontStyle.Italic, color = com.pelleto.app.presentation.theme.AppColors.textSecondary)
        }
    }
}

// ─── 信息行 ───────────────────────────────────────────────────────────

@Composable
private fun InfoItem(label: String, value: String) {
    Row(verticalAlignment = Alignment.Top) {
        // The fixed 56dp label width lines up the value column across all InfoItem rows.
        Text(label, modifier = Modifier.width(56.dp), fontSize = 12.sp, color = com.pelleto.app.presentation.theme.AppColors.textSecondary)
        Text(value, modifier = Modifier.weight(1f), fontSize = 13.sp, color = com.pelleto.app.presentation.theme.AppColors.textPrimary)
    }
}

// ─── 卡片分段 ───────────────────────────────────────────────────────

@Composable
private fun SectionCard(title: String, trailing: @Composable (() -> Unit)? = null, content: @Composable ColumnScope.() -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = com.pelleto.app.presentation.theme.AppColors.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        // Title, trailing and content are stacked vertically in this Column, so the trailing slot
        // appears below the title, not beside it.
        Column {
            Text(title, fontSize = 14.sp, fontWeight = FontWeight.Bold, color = com.pelleto.app.presentation.theme.AppColors.textPrimary)
            trailing?.invoke()
            content()
        }
    }
}
