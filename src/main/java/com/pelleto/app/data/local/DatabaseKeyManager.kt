/*
 * Hands out a database passphrase that stays the same across launches. The first call draws random
 * bytes and stores them encrypted, and later calls decrypt the stored copy. getDatabaseKey drives
 * both paths and asks getOrCreateMasterKey for the KeyStore key each time, so the master key is
 * only created when it is first needed.
 */
package com.pelleto.app.data.local

import android.annotation.SuppressLint
import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * 负责本地数据库口令的生成、加密存储与解密。
 *
 * 32 字节随机数据库口令经 Android KeyStore 中的主密钥以 AES/GCM 加密后保存在 SharedPreferences 中。
 */
object DatabaseKeyManager {
    private const val AndroidKeyStore = "AndroidKeyStore"
    private const val KeyAlias = "offline_db_master_key"
    private const val PreferencesName = "db_master_key_prefs"
    private const val EncryptedKey = "encrypted_key"
    private const val Iv = "iv"
    private const val DatabaseKeySize = 32
    /**
     * Tag length in bits, as GCMParameterSpec expects; encryption and decryption must agree on it.
     */
    private const val GcmTagSize = 128

    /**
     * 获取或创建用于加密数据库密钥的主密钥
     */
    private fun getOrCreateMasterKey(): SecretKey {
        // The AndroidKeyStore must be loaded, with a null parameter, before its aliases can be
        // queried.
        val keyStore = KeyStore.getInstance(AndroidKeyStore).apply { load(null) }
        if (keyStore.containsAlias(KeyAlias)) {
            return keyStore.getKey(KeyAlias, null) as SecretKey
        }

        // 如果 KeyStore 中不存在对应主密钥，则生成一个新的 AES-256 密钥
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, AndroidKeyStore)
        val keySpec = KeyGenParameterSpec.Builder(
            KeyAlias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()
        // The key only permits GCM with no padding, which matches the AES/GCM/NoPadding cipher
        // used in getDatabaseKey.
        keyGenerator.init(keySpec)
        return keyGenerator.generateKey()
    }

    /**
     * 获取数据库口令。如果尚未保存口令，将自动创建并本地持久化。
     */
    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun getDatabaseKey(context: Context): ByteArray {
        val preferences = context.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE)
        val encryptedKeyPart = preferences.getString(EncryptedKey, null)
        val ivPart = preferences.getString(Iv, null)

        // If only one of the two strings exists, this falls through to generation, and both are
        // overwritten with a new passphrase.
        if (encryptedKeyPart != null && ivPart != null) {
            // 【解密分支】：已有持久化的加密数据库口令，直接取出并使用 KeyStore 密钥进行解密
            val masterKey = getOrCreateMasterKey()
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(
                Cipher.DECRYPT_MODE,
                masterKey,
                GCMParameterSpec(GcmTagSize, Base64.decode(ivPart, Base64.NO_WRAP)),
            )
            // doFinal checks the GCM tag, so an altered ciphertext or IV, or a replaced master
            // key, throws instead of returning bytes.
            return cipher.doFinal(Base64.decode(encryptedKeyPart, Base64.NO_WRAP))
        }

        // 【生成分支】：尚无保存的口令，生成 32 字节 (256-bit) 随机口令
        val generatedKey = ByteArray(DatabaseKeySize).also(SecureRandom()::nextBytes)

        // 使用 KeyStore 中的主密钥对随机生成的数据库口令进行加密
        val masterKey = getOrCreateMasterKey()
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // No IV is passed, so the provider chooses one; it is read back below because decryption
        // needs the same IV.
        cipher.init(Cipher.ENCRYPT_MODE, masterKey)

        val encryptedKey = cipher.doFinal(generatedKey)
        val iv = cipher.iv

        // 持久化加密后的口令密文和 IV 到本地存储
        val (encryptedKeyToStore, ivToStore) =
            Base64.encodeToString(encryptedKey, Base64.NO_WRAP) to Base64.encodeToString(iv, Base64.NO_WRAP)
        // commit writes synchronously and returns false on failure; check then throws, so a
        // passphrase that was not saved is never returned.
        check(
            preferences.edit()
                .putString(EncryptedKey, encryptedKeyToStore)
                .putString(Iv, ivToStore)
                .commit(),
        ) { "Unable to persist the encrypted database key" }

        return generatedKey
    }

}
