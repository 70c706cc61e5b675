package com.pelleto.app.presentation.screen.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import kotlinx.coroutines.launch

import com.pelleto.app.R
import com.pelleto.app.data.remote.AuthManager
import com.pelleto.app.presentation.theme.AppColors

@Composable
fun ProfileScreen(navController: NavController, modifier: Modifier = Modifier) {
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // Both fields are read from AuthManager once, on first composition. Edits stay in local state
    // until Save writes them back, and later changes to AuthManager are not picked up here.
    var codePrefix by remember { mutableStateOf(AuthManager.codePrefix) }
    var collector by remember { mutableStateOf(AuthManager.collectorName) }
    // Recomputed only when codePrefix changes. A blank or all-space prefix previews with "MG", so
    // "" shows "MG00001" and "AB" shows "AB00001".
    val previewCode = remember(codePrefix) {
        val normalized = codePrefix.trim().ifEmpty { "MG" }
        "${normalized}00001"
    }

    Scaffold(
        modifier = modifier,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = AppColors.primaryColor
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
        ) {
            Card(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(top = 12.dp),
                shape = RoundedCornerShape(14.dp),
                elevation = CardDefaults.cardElevation(1.dp)
            ) {
                // FillWidth with a 2.6 aspect ratio makes the height width / 2.6, so a 360dp-wide
                // banner is about 138dp tall.
                Image(
                    painter = painterResource(id = R.drawable.ic_banner),
                    contentDescription = null,
                    contentScale = ContentScale.FillWidth,
                    modifier = Modifier.fillMaxWidth().aspectRatio(2.6f)
                )
            }

            Spacer(Modifier.height(16.dp))

            Card(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = AppColors.cardColor)
            ) {
                Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                    MenuItemWithIcon(painterResource(R.drawable.ic_map), AppColors.primaryColor, "地图导航信息", "查看您的采集路线和记录") {
                        navController.navigate("map")
                    }
                    HorizontalDivider(Modifier.padding(horizontal = 16.dp))
                    MenuItemWithIcon(painterResource(R.drawable.ic_camera), Color(0xFF2196F3), "存证拾获菌", "记录并保存您发现的菌类") {
                        navController.navigate("collect")
                    }
                    HorizontalDivider(Modifier.padding(horizontal = 16.dp))
                    MenuItemWithIcon(painterResource(R.drawable.ic_cloud_sync), Color(0xFF4CAF50), "云同步管理", "管理您的菌类数据云端备份") {
                        navController.navigate("cloud_management")
                    }
                    HorizontalDivider(Modifier.padding(horizontal = 16.dp))
                    MenuItemWithIcon(painterResource(R.drawable.ic_information), Color(0xFF9C27B0), "菌类信息", "菌类保育和识别记录") {
                        navController.navigate("species_detail/mock_id")
                    }
                    HorizontalDivider(Modifier.padding(horizontal = 16.dp))
                    MenuItemWithIcon(painterResource(R.drawable.ic_information), Color(0xFFFFC107), "个人采集信息", "采集地图 /已上报记录 /采集目击") {
                        navController.navigate("personal_collection")
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            Card(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = AppColors.cardColor),
                elevation = CardDefaults.cardElevation(1.dp)
            ) {
                Column(Modifier.padding(16.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.Settings, contentDescription = null, tint = AppColors.primaryColor)
                        Text("采集编码设置", fontWeight = FontWeight.SemiBold)
                    }
                    Spacer(Modifier.height(8.dp))
                    Text("设置前缀后，系统将自动生成唯一编码（示例：${previewCode}）", color = AppColors.textSecondaryColor)
                    Spacer(Modifier.height(10.dp))

                    // Each keystroke is uppercased and cut to its first 4 characters, so typing
                    // "abcde" leaves "ABCD". Spaces count toward the 4 and are only trimmed on
                    // save.
                    OutlinedTextField(
                        value = codePrefix,
                        onValueChange = { v -> codePrefix = v.uppercase().take(4) },
                        label = { Text("编码前缀 (1-4字母)") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )

                    Spacer(Modifier.height(10.dp))
                    Text("收集者姓名（选填）", color = AppColors.textPrimaryColor)
                    Spacer(Modifier.height(6.dp))
                    OutlinedTextField(
                        value = collector,
                        onValueChange = { v -> collector = v },
                        placeholder = { Text("请输入您的姓名") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )

                    Spacer(Modifier.height(12.dp))
                    Button(
                        onClick = {
                            scope.launch {
                                // Trimming happens only here, so the stored prefix can be shorter
                                // than what the field shows. The repeated uppercase also covers
                                // text that reached the field without passing through
                                // onValueChange.
                                val prefix = codePrefix.trim().uppercase()
                                val name = collector.trim()
                                // The values are written before the snackbar so the confirmation
                                // only appears once they are stored.
                                AuthManager.codePrefix = prefix
                                AuthManager.collectorName = name
                                // showSnackbar suspends until the message is dismissed, which is
                                // why the save runs inside a coroutine launched from the
                                // remembered scope.
                                snackbarHostState.showSnackbar("编码设置已保存")
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp)
                    ) {
                        Text("保存设置")
                    }
                }
            }

            Spacer(Modifier.height(40.dp))
        }
    }
}

/**
 * One tappable menu row with a tinted icon tile, a title over a subtitle, and a trailing arrow.
 * onClick fires for a tap anywhere in the row.
 */
@Composable
fun MenuItemWithIcon(
    painter: Painter,
    iconTint: Color,
    title: String,
    subtitle: String,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the 16dp padding is part of the tap target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 20dp icon sits centred in a 40dp rounded tile, leaving 10dp on each side.
        Surface(modifier = Modifier.size(40.dp), shape = RoundedCornerShape(10.dp), color = AppColors.cardColor) {
            Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    colorFilter = ColorFilter.tint(iconTint)
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text all remaining width, which keeps the arrow pinned to the row's
        // end even when the text is short.
        Column(Modifier.weight(1f)) {
            Text(
                title,
                color = AppColors.textPrimaryColor,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(subtitle, color = AppColors.textSecondaryColor, style = MaterialTheme.typography.bodySmall)
        }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "进入", tint = AppColors.textSecondaryColor)
    }
}
