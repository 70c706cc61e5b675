/*
 * Lets the user pick specimens stored on the phone and send them to a desktop program on the local
 * network over HTTPS, with the server checked against a certificate fingerprint. The screen loads
 * every specimen from LocalRepository, runs desktop discovery in the background and keeps the
 * selection as a set of specimen ids. A send begins in handleSendClick, which checks the selection
 * and the camera permission and then opens a QR scanner. The scanned text must pass
 * parsePairingPayload before SendToDesktopCoroutine runs on the IO dispatcher. The helpers below
 * check pairing data, find photo formats, build pinned OkHttp clients, read the desktop's replies
 * and trim the selection after a send.
 */
package com.pelleto.app.presentation.screen.specimen

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import app.specimen.Specimen
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.pelleto.app.data.local.LocalRepository
import com.pelleto.app.data.local.getAll
import com.pelleto.app.presentation.component.AppTopBar
import com.pelleto.app.presentation.theme.AppColors
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

@Composable
fun SendToDesktopScreen(navController: NavController, showBackButton: Boolean = true) {
    val context = LocalContext.current
    // The selection holds specimen ids, not list positions, so it stays valid when the list is
    // reloaded; a specimen whose id is null can never be selected.
    val specimens = remember { mutableStateOf<List<Specimen>>(emptyList()) }
    val selected = remember { mutableStateOf<Set<Int>>(emptySet()) }
    val loading = remember { mutableStateOf(true) }
    val sending = remember { mutableStateOf(false) }
    val statusMsg = remember { mutableStateOf("") }
    // Holds the raw text of the latest scan until the send effect below consumes it; a scan that
    // returns no contents leaves it unchanged.
    val scanResult = remember { mutableStateOf<String?>(null) }
    val discoveredDesktop = remember { mutableStateOf<DiscoveredDesktop?>(null) }
    val discovering = remember { mutableStateOf(true) }
    val discoveryGeneration = remember { mutableIntStateOf(0) }
    // Restarts whenever discoveryGeneration or discovering changes, and does work only while
    // discovering is true, so raising the generation starts a fresh discovery. The IO job is a
    // child of the effect's scope, so it is cancelled when a key changes or the screen leaves
    // composition.
    LaunchedEffect(discoveryGeneration.intValue, discovering.value) { if (!discovering.value) return@LaunchedEffect
        launch(Dispatchers.IO) {
            runDesktopDiscovery(discoveredDesktop, discovering)
        } }

    // loading is cleared after success and after failure alike. A failure keeps the empty list and
    // sets a status message, so the screen falls through to its empty state.
    suspend fun loadSpecimens() {
        try {
            val localRepository = LocalRepository(context.applicationContext, null)
            specimens.value = withContext(Dispatchers.IO) {
                localRepository.getAll()
            }
        } catch (_: Exception) {
            statusMsg.value = "标本加载失败，请返回后重试"
        }
        loading.value = false
    }
    LaunchedEffect(Unit) {
        loadSpecimens()
    }
    // A cancelled scan returns null contents and is ignored.
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result -> result.contents?.let { scanResult.value = it } }
    // Continues the flow that handleSendClick started: when permission is granted the scanner
    // opens at once; when it is denied, the selection is left as it was and a toast points to the
    // system settings.
    val cameraPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                launchScan(scanLauncher)
            } else {
                Toast.makeText(context, "未获相机权限，所选标本已保留。\n请到系统设置允许相机后重试。", Toast.LENGTH_LONG).show()
            }
        }
    // Runs for each new scan text. A payload that fails the checks shows a toast and clears
    // scanResult. A valid payload with nothing selected stops before sending. Otherwise sending is
    // set, the transfer runs on IO, and afterwards sending is reset and scanResult cleared, so the
    // next scan triggers this again even if it reads the same code.
    LaunchedEffect(scanResult.value) {
        val raw = scanResult.value ?: return@LaunchedEffect
        val pairing = try {
            parsePairingPayload(raw.trim())
        } catch (_: RuntimeException) {
            // Gson throws other runtime errors for a field of the wrong type, e.g. an object.
            Toast.makeText(context, "二维码不是有效的 PelleTo 桌面配对码", Toast.LENGTH_LONG).show()
            scanResult.value = null
            return@LaunchedEffect
        }
        if (selected.value.isEmpty()) return@LaunchedEffect
        sending.value = true
        statusMsg.value = "正在发送到电脑..."
        withContext(Dispatchers.IO) {
            SendToDesktopCoroutine(pairing, context, specimens, selected, statusMsg).run()
        }
        sending.value = false
        scanResult.value = null
    }

    Scaffold(
        topBar = {
            AppTopBar(
                title = "",
                showBackButton = showBackButton,
                onBackClick = navController::popBackStack
            )
        },
        containerColor = AppColors.primaryColor
    ) { pad ->
        Column(
            modifier = Modifier.fillMaxSize().padding(pad),
            verticalArrangement = Arrangement.Top
        ) {
            // A discovered desktop replaces the searching card and the hint with its own card,
            // which is handed the discovery state and generation.
            val target = discoveredDesktop.value
            if (target != null) {
                Card(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = AppColors.cardColor)

                ) {
                    DiscoveredDesktopCard(
                        desktop = target,
                        discoveredDesktop = discoveredDesktop,
                        discovering = discovering,
                        discoveryGeneration = discoveryGeneration
                    ).run { invoke() }
                }
            } else {
                Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
                    if (discovering.value) {
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(containerColor = AppColors.surfaceColor)
                        ) {
                            DiscoveringCardContent(discovering).invoke(this)
                        }
                    }
                    // The hint shows whenever no desktop is known, whether discovery is still
                    // running or not.
                    Text(
                        "为防止局域网冒充，请始终扫描电脑当前显示的配对二维码。",
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        color = AppColors.secondaryTextColor,
                        fontSize = 12.sp
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label reads 取消全选 only when every listed specimen is selected; the button is
                // disabled when there are no specimens and during a send.
                TextButton(
                    onClick = ToggleSelectAllAction(selected, specimens),
                    enabled = specimens.value.isNotEmpty() && !sending.value
                ) { Text(if (selected.value.size == specimens.value.size) "取消全选" else "全选") }
                Spacer(Modifier.weight(1f))
                Text("${selected.value.size}/${specimens.value.size}", color = AppColors.secondaryTextColor, fontSize = 12.sp)
            }

            if (statusMsg.value.isNotBlank()) {
                // A message counts as an error only by its prefix, 发送失败 or 未能传送, and then uses the
                // error colours; any other status uses the normal status colours.
                val isErr = statusMsg.value.startsWith("发送失败") || statusMsg.value.startsWith("未能传送")
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 2.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = if (isErr) AppColors.errorSurfaceColor else AppColors.statusSurfaceColor

                ) { Text(statusMsg.value, color = if (isErr) AppColors.errorColor else AppColors.textColor, fontSize = 12.sp, modifier = Modifier.padding(8.dp)) }
            }

            // Loading comes first, then the empty state, then the list; the empty state also
            // covers a failed load.
            if (loading.value) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = AppColors.progressColor) }
            } else if (specimens.value.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("\u6682\u65e0\u6807\u672c\u6570\u636e", color = AppColors.secondaryTextColor) }
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp)
                ) {
                    items(specimens.value) { item ->
                        Card(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
                            shape = RoundedCornerShape(10.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = if (selected.value.contains(item.id)) AppColors.selectedCardColor else AppColors.cardColor

                            )
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Tapping toggles this specimen's id in the selection; an item
                                // whose id is null ignores the tap.
                                Checkbox(
                                    checked = selected.value.contains(item.id), onCheckedChange = { _ ->
                                        item.id?.let { toggleSelection(it, selected) }
                                    }
                                )
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(item.code ?: "-", fontWeight = FontWeight.Bold, fontSize = 13.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)

                                    Spacer(Modifier.height(2.dp))
                                    // Shows the Chinese name when it is not blank, otherwise the
                                    // Latin name, otherwise nothing.
                                    Text(item.chineseName?.takeIf { it.isNotBlank() } ?: item.latinName ?: "", color = AppColors.secondaryTextColor, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                }
                            }
                        }
                    }
                }
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = AppColors.surfaceColor,
                shadowElevation = 1.dp
            ) {
                // The bottom bar's button gets the launchers and the selection, so that a send
                // goes through the same permission and scan steps.
                SendToDesktopActionButton(
                    discoveredDesktop = discoveredDesktop,
                    context = context,
                    selected = selected,
                    cameraPermissionLauncher = cameraPermissionLauncher,
                    scanLauncher = scanLauncher,
                    sending = sending
                )
            }
        }
    }
}

/**
 * Asks the scanner for QR codes only, with no beep and orientation left free, and shows the prompt
 * while it scans.
 */
@Suppress("DEPRECATION")
private fun launchScan(scanLauncher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>) { scanLauncher.launch(ScanOptions().apply { setDesiredBarcodeFormats("QR_CODE"); setPrompt("扫描电脑上显示的配对二维码"); setBeepEnabled(false); setOrientationLocked(false) }) }

/**
 * The selection check comes first, so no permission prompt appears when nothing is selected. With
 * the camera permission already granted the scanner opens directly; otherwise the permission
 * request runs, and its callback opens the scanner.
 */
internal fun handleSendClick(context: Context, cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>, scanLauncher: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>, selected: MutableState<Set<Int>>) {
    if (selected.value.isEmpty()) { Toast.makeText(context, "请先选择要发送的标本", Toast.LENGTH_SHORT).show(); return }
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) { launchScan(scanLauncher); return }
    cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
}

internal fun collectImageUris(specimen: Specimen): ArrayList<Uri> {
    val uris = specimen.images.orEmpty().map { image ->
        val path = image.imageUrl ?: throw IllegalArgumentException("标本存在没有路径的照片")
        require(path.startsWith("content://") || path.startsWith("file://")) { "标本照片尚未保存到本机" }
        Uri.parse(path)
    }
    return ArrayList(uris.distinctBy { it.toString() })
}

/**
 * Reads at most the first 12 bytes of the photo and decides its format from them. A URI the
 * resolver cannot open throws IllegalStateException, just as an unrecognised header does.
 */
internal fun detectImageFormat(context: Context, uri: Uri): TransferImageFormat {
    val header = context.contentResolver.openInputStream(uri)?.use { input ->
        ByteArray(12).let { buffer ->
            var total = 0
            // A read may return fewer bytes than asked for, so the loop repeats until 12 bytes are
            // in or the stream ends. A file shorter than that gives a shorter header, which only
            // limits which checks below can match.
            while (total < buffer.size) {
                val read = input.read(buffer, total, buffer.size - total)
                if (read <= 0) break
                total += read
            }
            buffer.copyOf(total)
        }
    } ?: throw IllegalStateException("无法读取原始照片")
    // The checks run in this order and the first match wins. Each one first checks that the header
    // is long enough, so an empty file falls through to the unsupported-format error.
    return when {
        header.size >= 8 && header.copyOfRange(0, 8)
            .contentEquals(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) -> TransferImageFormat("png", "image/png")
        header.size >= 2 && header[0] == 255.toByte() && header[1] == 216.toByte() -> TransferImageFormat("jpg", "image/jpeg")
        header.size >= 6 && String(header, 0, 6) in setOf("GIF87a", "GIF89a") -> TransferImageFormat("gif", "image/gif")
        header.size >= 12 && String(header, 0, 4) == "RIFF" && String(header, 8, 4) == "WEBP" -> TransferImageFormat("webp", "image/webp")
        header.size >= 2 && header[0] == 66.toByte() && header[1] == 77.toByte() -> TransferImageFormat("bmp", "image/bmp")
        else -> throw IllegalStateException("照片格式不受支持，请检查原始文件")
    }
}

/**
 * Probes the desktop's discover endpoint with a pinned client and short timeouts (1 s to connect,
 * 2 s to read). Any exception, a non-success status or a body that fails a check gives false
 * instead of an error.
 */
internal fun isDesktopReachable(host: String, port: Int, certificateSha256: String): Boolean =
    try {
        pinnedClient(certificateSha256, connectTimeoutSeconds = 1, readTimeoutSeconds = 2).newCall(
            Request.Builder()
                .url("https://$host:$port/api/specimens/mobile-import/discover")
                .get()
                .build()
        ).execute().use { response ->
            if (!response.isSuccessful) return@use false
            val body = response.body?.string().orEmpty()
            val parsed = Gson().fromJson(body, Map::class.java) as Map<*, *>
            val data = parsed["data"] as? Map<*, *>
            // A missing or non-numeric protocol_version counts as 1. The reply must then report
            // success, name the app PelleTo, give a version of 1 or 2, and echo exactly the
            // fingerprint string that was passed in.
            val version = (data?.get("protocol_version") as? Number)?.toInt() ?: 1
            parsed["success"] == true &&
                data?.get("app") == "PelleTo" &&
                version in 1..2 &&
                data["certificate_sha256"] == certificateSha256
        }
    } catch (_: Exception) {
        false
    }

fun parsePairingPayload(rawPayload: String): DesktopPairing {
    // Any text that is not a JSON object becomes IllegalArgumentException. The requires below
    // throw the same type, so a caller can catch every bad payload as one kind of error.
    val root = try {
        JsonParser.parseString(rawPayload).asJsonObject
    } catch (error: Exception) {
        throw IllegalArgumentException("Invalid pairing payload", error)
    }
    // Only pairing version 1 is accepted; a missing or null version fails here.
    require(root["version"]?.asInt == 1) { "Unsupported pairing version" }
    val endpoint = root["endpoint"]?.asString?.toHttpUrlOrNull() ?: throw IllegalArgumentException("Missing endpoint")
    val token = root["token"]?.asString.orEmpty()
    // Lowercased before the check at the end, so a fingerprint in upper-case hex is accepted and
    // stored in lower case.
    val fingerprint = root["cert_sha256"]?.asString.orEmpty().lowercase()
    val protocolVersion = root["protocol_version"]?.asInt ?: 1
    val desktopVersion = root["desktop_version"]?.asString.orEmpty()
    require(protocolVersion in 1..2) { "Unsupported mobile import protocol" }
    require(endpoint.scheme == "https") { "HTTPS is required" }
    // The endpoint host must be a dotted IPv4 address in one of the ranges that isPrivateHost
    // accepts; a host name is rejected.
    require(isPrivateHost(endpoint.host)) { "Endpoint must be on the private LAN" }
    require(endpoint.query == null && endpoint.fragment == null) { "Pairing endpoint must not contain query or fragment" }
    require(endpoint.username.isEmpty() && endpoint.password.isEmpty()) { "Endpoint credentials are forbidden" }
    // The path must be exactly /api/specimens/mobile-import/ followed by 12 lowercase hex
    // characters. The token must be 16 to 128 letters, digits, underscores or hyphens, and the
    // fingerprint 64 hex characters.
    require(Regex("^/api/specimens/mobile-import/[a-f0-9]{12}$").matches(endpoint.encodedPath)) { "Invalid mobile import endpoint" }
    require(Regex("^[A-Za-z0-9_-]{16,128}$").matches(token)) { "Invalid pairing token" }
    require(Regex("^[0-9a-f]{64}$").matches(fingerprint)) { "Invalid certificate fingerprint" }
    return DesktopPairing(endpoint, token, fingerprint, protocolVersion, desktopVersion)
}

fun isPrivateHost(host: String): Boolean {
    val parts = host.split('.').mapNotNull { it.toIntOrNull() }
    if (parts.size != 4 || parts.any { it !in 0..255 }) return false
    val a = parts[0]; val b = parts[1]
    return a == 10 || a == 127 || (a == 172 && b in 16..31) || (a == 192 && b == 168)
}

/**
 * A body that is not JSON gives a null payload instead of an exception, so only the status code
 * decides the result. A send counts as successful only with a 2xx status, success set to true and
 * no entries in data.errors.
 */
internal fun parseTransferReply(statusCode: Int, body: String): DesktopTransferReply {
    val payload = try { JsonParser.parseString(body).asJsonObject } catch (_: Exception) { null }
    val data = payload?.getAsJsonObject("data")
    val conflicts = data?.getAsJsonArray("errors")
    val successful = statusCode in 200..299 &&
        payload?.get("success")?.asBoolean == true &&
        (conflicts == null || conflicts.size() == 0)
    if (successful) return DesktopTransferReply(ApiResultKind.SUCCESS, "")
    val serverMessage = payload?.get("message")?.takeIf { !it.isJsonNull }?.asString?.trim().orEmpty()
    val errorCode = payload?.get("error_code")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
    val status = data?.get("status")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
    // Example: status 200 with success true but one entry in errors is not successful; with
    // data.status "conflict" it is a CONFLICT, otherwise a FAILED.
    val kind = if (status == "conflict" || errorCode == "ambiguous_specimen_code") {
        ApiResultKind.CONFLICT
    } else {
        ApiResultKind.FAILED
    }
    // The first matching case wins. A 401 or pairing_expired always asks the user to pair again,
    // even when the server sent its own message. With no other message the reply falls back to the
    // conflict text, then to the server-error text for 5xx, and finally to the bare status code.
    val message = when {
        statusCode == 401 || errorCode == "pairing_expired" -> "配对码可能已失效，请在电脑重新开始接收，再用手机扫码"
        serverMessage.isNotEmpty() -> serverMessage
        kind == ApiResultKind.CONFLICT -> "电脑中存在同编号历史冲突，请先处理冲突"
        statusCode >= 500 -> "电脑端处理出错，请稍后重试"
        else -> "$statusCode"
    }
    return DesktopTransferReply(kind, message)
}

/**
 * Builds a client whose TLS trust rests only on CertificatePinningTrustManager, created from the
 * given fingerprint. The connect and read timeouts can be set per call, but the write timeout is
 * always 30 s.
 */
fun pinnedClient(
    certificateSha256: String,
    connectTimeoutSeconds: Long = 10,
    readTimeoutSeconds: Long = 30,
): OkHttpClient {
    val trustManager = CertificatePinningTrustManager(certificateSha256)
    val sslContext = SSLContext.getInstance("TLS")
    sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
    return OkHttpClient.Builder()
        .sslSocketFactory(sslContext.socketFactory, trustManager)
        .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()
}

internal fun toggleSelection(id: Int, selected: MutableState<Set<Int>>) {
    // Assigns a new set instead of changing the old one, so the state change is seen and the
    // screen recomposes.
    selected.value = if (id in selected.value) selected.value - id else selected.value + id
}

/** Keeps selected only the specimens that were not sent (conflicts and failures), so they can be sent again. */
internal fun updateSelection(selected: MutableState<Set<Int>>, failedIds: Set<Int>) {
    // Example: with {1, 2, 3} selected and failed ids {2, 5}, the selection becomes {2}; an id
    // that failed but was not selected is not added.
    selected.value = selected.value intersect failedIds
}
