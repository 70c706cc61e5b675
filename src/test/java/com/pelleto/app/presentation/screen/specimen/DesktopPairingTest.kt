/*
 * Checks three things on the plain JVM without Robolectric: the pairing-code parser and
 * reachability probe against a DesktopStandIn on loopback, the parser's refusals one changed field
 * at a time, and the address ranges isPrivateHost accepts.
 */
package com.pelleto.app.presentation.screen.specimen

import com.google.gson.Gson
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.desktop.DesktopStandIn

class DesktopPairingTest {
    @Test fun pairingWithTheDesktopsPayloadReachesItThroughThePin() {
        DesktopStandIn(beaconTarget = InetSocketAddress("127.0.0.1", 58001)).use { desktop ->
            val pairing = parsePairingPayload(desktop.pairingPayload())
            assertEquals(desktop.token, pairing.token)
            assertEquals(desktop.certificateSha256, pairing.certificateSha256)
            // The probe succeeds with the certificate's own fingerprint; the next assertion
            // expects false for a 64-zero fingerprint on the same endpoint.
            assertTrue(isDesktopReachable(pairing.endpoint.host, pairing.endpoint.port, pairing.certificateSha256))
            assertFalse(isDesktopReachable(pairing.endpoint.host, pairing.endpoint.port, "0".repeat(64)))
        }
    }

    @Test fun thePairingParserRefusesWhatItsChecksForbid() {
        val endpoint = "https://192.168.1.20:8443/api/specimens/mobile-import/0123456789ab"
        val good = mapOf("version" to 1, "endpoint" to endpoint, "token" to "t".repeat(32), "cert_sha256" to "AB".repeat(32))
        // Adding the pair to good replaces or adds the key it names, so each refused entry differs
        // from the accepted payload in one field.
        fun parse(change: Pair<String, Any>?) = parsePairingPayload(Gson().toJson(good + listOfNotNull(change)))
        // The uppercase fingerprint is accepted and returned in lowercase.
        assertEquals("ab".repeat(32), parse(null).certificateSha256)
        // Refused: another version, an extra protocol_version, plain http, a public host, a query,
        // user info, a path shortened by one character, a 5-character token, a 32-character token
        // ending in a space, and a 62-digit fingerprint.
        val refused = listOf(
            "version" to 2, "protocol_version" to 3, "endpoint" to endpoint.replace("https", "http"),
            "endpoint" to endpoint.replace("192.168.1.20", "203.0.113.5"), "endpoint" to "$endpoint?x=1",
            "endpoint" to endpoint.replace("//", "//u:p@"), "endpoint" to endpoint.dropLast(1),
            "token" to "short", "token" to "t".repeat(31) + " ", "cert_sha256" to "ab".repeat(31),
        )
        for (change in refused) assertThrows(change.toString(), IllegalArgumentException::class.java) { parse(change) }
        assertThrows(IllegalArgumentException::class.java) { parsePairingPayload("not a pairing code") }
    }

    @Test fun onlyPrivateIpv4AddressesArePrivateHosts() {
        for (host in listOf("10.1.2.3", "127.0.0.1", "172.16.0.1", "172.31.255.255", "192.168.0.10")) assertTrue(host, isPrivateHost(host))
        // Malformed dotted quads, host names and IPv6 literals are refused, not only public
        // addresses.
        for (host in listOf("172.15.0.1", "172.32.0.1", "192.169.0.1", "203.0.113.5", "10.0.0", "10.0.0.256", "desktop.lan", "fd00::1")) {
            assertFalse(host, isPrivateHost(host))
        }
    }
}
