/*
 * Prepares each Robolectric test with an in-memory AndroidKeyStore provider and a freshly reopened
 * database. setUp removes a provider with the same class name that is not this loader's class,
 * installs PlainAndroidKeyStore if no provider is registered, and then drops AppDatabase's
 * singleton by reflection. The provider's KeyGenerator writes each AES key into the companion map
 * that its KeyStore reads. A key made when the database first needs one is therefore found by
 * alias on later opens.
 */
package com.pelleto.app.data.local

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import androidx.test.core.app.ApplicationProvider
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/** Test-side setup: a fresh database per test and, where Robolectric has none, a key store. */
object TestStore {
    /**
     * Read on each access, so it always gives the current test's application.
     */
    val context: Context get() = ApplicationProvider.getApplicationContext()

    fun setUp() {
        // A stand-in added from another Robolectric sandbox (e.g. a NATIVE graphics test) holds that
        // sandbox's classes, so this sandbox's own replaces it.
        val current = Security.getProvider("AndroidKeyStore")
        // A name match that fails the type check means the same class was loaded by another class
        // loader; a provider of a different class is left in place.
        if (current != null && current !is PlainAndroidKeyStore && current.javaClass.name == PlainAndroidKeyStore::class.java.name) Security.removeProvider("AndroidKeyStore")
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(PlainAndroidKeyStore())
        // Closing last means the next getDatabase opens under the provider just installed.
        closeDatabase()
    }

    /** Closes the shared database so the next getDatabase opens the file again, as after a restart. */
    fun closeDatabase() {
        // Reflection reaches the private static INSTANCE field of AppDatabase.
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        // Clearing the field after closing keeps the closed instance from being handed out again.
        field.set(null, null)
    }
}

/** A plain JCA stand-in for the device's "AndroidKeyStore": AES keys kept in memory by alias. */
class PlainAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory stand-in for tests") {
    /**
     * JCA services are registered by class name, and the framework creates them reflectively, so
     * the nested classes need public no-argument constructors.
     */
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    /**
     * Holds only keys: certificate lookups return null and certificate entries are refused. Load
     * and store do nothing, so all state lives in the shared map.
     */
    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
        override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
    }

    class Generator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        /**
         * Only a KeyGenParameterSpec is accepted; any other spec fails the cast with
         * ClassCastException.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
        override fun engineGenerateKey(): SecretKey {
            // Generating before init fails here with IllegalStateException.
            val spec = checkNotNull(spec)
            // Delegates to the platform AES generator at the spec's key size and records the key
            // under the spec's alias, replacing any earlier key with that alias.
            return KeyGenerator.getInstance("AES").apply { init(spec.keySize) }.generateKey()
                .also { keys[spec.keystoreAlias] = it }
        }
    }

    companion object {
        /**
         * Shared by every Store and Generator instance. It is concurrent because keys are created
         * and read from different threads, such as the IO dispatcher.
         */
        val keys = ConcurrentHashMap<String, Key>()
    }
}
