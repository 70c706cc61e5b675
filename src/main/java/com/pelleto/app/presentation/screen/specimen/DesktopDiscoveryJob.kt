/*
 * Listens on UDP port 58001 for desktop broadcasts. The first announcement that parses, comes from
 * a host accepted by isPrivateHost and passes isDesktopReachable is stored in discoveredDesktop,
 * and that also ends the loop. Cancellation or four receive failures end it as well, after which
 * discovering is set to false.
 */
package com.pelleto.app.presentation.screen.specimen

import androidx.compose.runtime.MutableState
import java.net.DatagramPacket
import java.net.DatagramSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.runDesktopDiscovery(
    discoveredDesktop: MutableState<DiscoveredDesktop?>,
    discovering: MutableState<Boolean>
) {
    var socket: DatagramSocket? = null
    try {
        socket = DatagramSocket(58001).apply {
            broadcast = true
            // Each receive waits at most 3 s, and the failure count is never reset, so four
            // timeouts in total, not only in a row, end discovery.
            soTimeout = 3_000
        }
        val buffer = ByteArray(256)
        var failures = 0
        while (isActive && discoveredDesktop.value == null && failures < 4) {
            try {
                val packet = DatagramPacket(buffer, 256)
                socket.receive(packet)
                val parts = String(packet.data, 0, packet.length, Charsets.UTF_8).split(':')
                // Expects "PelleToTLS:<port>:<64 lowercase hex chars>". Malformed packets are
                // skipped without counting as failures.
                if (parts.size != 3 || parts[0] != "PelleToTLS" || !parts[2].matches(Regex("^[0-9a-f]{64}$"))) continue
                val host = packet.address.hostAddress ?: continue
                val port = parts[1].toIntOrNull() ?: continue
                if (port in 1..65535 && isPrivateHost(host) && isDesktopReachable(host, port, parts[2])) {
                    discoveredDesktop.value = DiscoveredDesktop(host, port, parts[2])
                }
            } catch (_: Exception) {
                // 单次接收失败（如超时）计入失败次数，不中断循环
                failures++
            }
        }
    } catch (e: Exception) {
        // 发现循环异常（如 socket 创建失败）安静结束，不崩 app
    } finally {
        try { socket?.close() } catch (_: Exception) {}
    }
    // The outer catch swallows any Exception, so this line runs after a failed socket setup as
    // well as after a normal loop exit.
    discovering.value = false
}
