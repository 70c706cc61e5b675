/*
 * Accepts a TLS server only when its first chain certificate is currently valid and its SHA-256
 * fingerprint matches the pinned value. Client certificates are always rejected.
 * checkServerTrusted hashes the DER encoding of that certificate, hex-encodes the digest and
 * compares it as text.
 */
package com.pelleto.app.presentation.screen.specimen

import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * 固定单个服务端证书的 SHA-256 指纹（小写十六进制）。
 */
class CertificatePinningTrustManager(
    private val expectedCertificateSha256: String,
) : X509TrustManager {
    init {
        // The pin must be exactly 64 lowercase hex characters. That matches the lowercase "%02x"
        // encoding used below, so an uppercase pin fails here rather than never matching at
        // handshake time.
        require(Regex("^[0-9a-f]{64}$").matches(expectedCertificateSha256)) {
            "Invalid certificate fingerprint"
        }
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        throw CertificateException("Client certificates are not accepted")
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        val certificate = chain?.firstOrNull()
            ?: throw CertificateException("Server certificate is missing")
        // Throws if the current time falls outside the certificate's validity period, before any
        // hashing happens.
        certificate.checkValidity()
        val actual = MessageDigest.getInstance("SHA-256")
            .digest(certificate.encoded)
            .joinToString("") { "%02x".format(it) }
        // MessageDigest.isEqual compares the full byte arrays without returning early at the first
        // difference.
        if (!MessageDigest.isEqual(
                actual.toByteArray(Charsets.UTF_8),
                expectedCertificateSha256.toByteArray(Charsets.UTF_8),
            )
        ) {
            throw CertificateException("Server certificate fingerprint mismatch")
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
}
