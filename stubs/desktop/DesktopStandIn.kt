// Stand-in for the desktop program that receives specimens from the app's "send to desktop" tab.
// The real program can't be had here; this one does its part of the work on this machine: an HTTPS
// server with a self-signed certificate made at start (the JDK's keytool), the UDP beacon
// "PelleToTLS:<port>:<sha256>", the discover and import endpoints, and the records and images it
// receives, kept in memory. Tests start it in-process; run alone it prints the QR pairing payload:
//   java -cp <test class path> stubs.desktop.DesktopStandInKt [host] [beacon host] [beacon port]
package stubs.desktop

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.MultipartReader
import okio.buffer
import okio.source

/** One specimen as received: its metadata and its images by file name. */
class ReceivedSpecimen(val metadata: Map<*, *>, val images: Map<String, ByteArray>)

class DesktopStandIn(
    private val host: String = "127.0.0.1",
    private val beaconTarget: InetSocketAddress = InetSocketAddress("127.0.0.1", 58001),
) : AutoCloseable {
    /** What it has received, by specimen code. */
    val received = ConcurrentHashMap<String, ReceivedSpecimen>()
    private val random = SecureRandom()
    val token: String = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also(random::nextBytes))
    private val importPath = "/api/specimens/mobile-import/" + hex(ByteArray(6).also(random::nextBytes))
    private val keyStore = selfSignedKeyStore(token.toCharArray())
    val certificateSha256: String = hex(MessageDigest.getInstance("SHA-256").digest(keyStore.getCertificate("desktop").encoded))
    private val server: HttpsServer = HttpsServer.create(InetSocketAddress(host, 0), 0)
    @Volatile private var open = true
    private val beacon = Thread(::sendBeacons)

    init {
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, token.toCharArray()) }
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, random) })
        server.createContext("/api/specimens/mobile-import/") { exchange ->
            try { handle(exchange) } finally { exchange.close() }
        }
        server.start()
        beacon.isDaemon = true
        beacon.start()
    }

    val port: Int get() = server.address.port

    /** The text of the QR code that pairs the app with this desktop; [fingerprint] lets a caller offer another. */
    fun pairingPayload(fingerprint: String = certificateSha256): String = Gson().toJson(
        mapOf(
            "version" to 1, "endpoint" to "https://$host:$port$importPath", "token" to token,
            "cert_sha256" to fingerprint, "protocol_version" to 2, "desktop_version" to "stand-in",
        )
    )

    override fun close() {
        open = false
        beacon.interrupt()
        server.stop(0)
    }

    private fun sendBeacons() = DatagramSocket().use { socket ->
        socket.broadcast = true
        val message = "PelleToTLS:$port:$certificateSha256".toByteArray()
        while (open) {
            try { socket.send(DatagramPacket(message, message.size, beaconTarget)) } catch (_: Exception) {}
            try { Thread.sleep(500) } catch (_: InterruptedException) { return@use }
        }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (exchange.requestMethod == "GET" && path == "/api/specimens/mobile-import/discover") {
            val data = mapOf("app" to "PelleTo", "protocol_version" to 2, "certificate_sha256" to certificateSha256)
            return reply(exchange, 200, mapOf("success" to true, "data" to data))
        }
        if (exchange.requestMethod != "POST" || path != importPath) return reply(exchange, 404, failure("not_found", "没有这个接口"))
        if (exchange.requestHeaders.getFirst("X-PelleTo-Pairing-Token") != token) {
            exchange.requestBody.readAllBytes()
            return reply(exchange, 401, failure("pairing_expired", "配对码已失效"))
        }
        var metadata: Map<*, *>? = null
        val images = LinkedHashMap<String, ByteArray>()
        val boundary = exchange.requestHeaders.getFirst("Content-Type").orEmpty().substringAfter("boundary=").trim('"')
        MultipartReader(exchange.requestBody.source().buffer(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val fileName = Regex("\\bfilename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val bytes = part.body.readByteArray()
                if (name == "metadata") metadata = Gson().fromJson(String(bytes), Map::class.java)
                if (name.orEmpty().startsWith("image_") && fileName != null) images[fileName] = bytes
            }
        }
        val code = metadata?.get("code") as? String
        when {
            metadata == null || code.isNullOrBlank() -> reply(exchange, 400, failure("invalid_metadata", "缺少标本编号"))
            images.size > 12 -> reply(exchange, 400, failure("too_many_images", "每条最多 12 张照片"))
            received.putIfAbsent(code, ReceivedSpecimen(metadata!!, images)) != null ->
                reply(exchange, 409, failure("conflict", "编号 $code 已存在") + ("data" to mapOf("status" to "conflict")))
            else -> {
                println("received $code with ${images.size} images")
                reply(exchange, 200, mapOf("success" to true, "data" to mapOf("status" to "created", "code" to code, "errors" to emptyList<String>())))
            }
        }
    }

    private fun failure(errorCode: String, message: String) = mapOf("success" to false, "error_code" to errorCode, "message" to message)

    private fun reply(exchange: HttpExchange, status: Int, body: Map<String, Any?>) {
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** A fresh EC key and certificate naming [host], made by the JDK's keytool in a file removed at once. */
    private fun selfSignedKeyStore(password: CharArray): KeyStore {
        val file = File.createTempFile("desktop-stand-in", ".p12").apply { delete() }
        try {
            val san = if (host.all { it.isDigit() || it == '.' }) "ip:$host" else "dns:$host"
            val keytool = ProcessBuilder(
                File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "desktop",
                "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=$host", "-ext", "SAN=$san", "-validity", "30",
                "-storetype", "PKCS12", "-keystore", file.path, "-storepass:env", "STAND_IN_PASS", "-keypass:env", "STAND_IN_PASS",
            ).redirectErrorStream(true)
            keytool.environment()["STAND_IN_PASS"] = String(password)
            val process = keytool.start()
            val output = process.inputStream.readBytes()
            check(process.waitFor() == 0) { "keytool failed: ${String(output)}" }
            return KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, password) } }
        } finally {
            file.delete()
        }
    }

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
}

fun main(args: Array<String>) {
    val beaconTarget = InetSocketAddress(args.getOrElse(1) { "127.0.0.1" }, args.getOrNull(2)?.toInt() ?: 58001)
    val standIn = DesktopStandIn(args.getOrElse(0) { "127.0.0.1" }, beaconTarget)
    println(standIn.pairingPayload())
    Thread.currentThread().join()
}
