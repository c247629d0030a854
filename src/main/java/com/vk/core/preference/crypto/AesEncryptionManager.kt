/*
 * Encrypts byte arrays per alias with AES-GCM, keeping each AES key wrapped by an RSA key pair
 * that lives in the Android key store. The constructor starts key-store setup on the given
 * executor, and the latch opens when setup ends, whether it worked or not. getKey blocks on that
 * latch, so encrypt and decrypt wait for setup, and waitForInitialize checks it. Unwrapped keys
 * are cached in memory per alias. removeKey drops both the cached key and the wrapped copy, so the
 * next encrypt for that alias makes a fresh key.
 */
package com.vk.core.preference.crypto

import android.content.Context
import android.security.KeyPairGeneratorSpec
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/**
 * AES-GCM encryption with one random AES key per alias. The AES keys are kept in
 * [encryptionKeysPreferences], wrapped with an RSA key pair of the Android key store (which also
 * works on API 21-22, where the key store has no AES keys). The key store is prepared on
 * [keyStoreInitExecutor]; failures go to [errorHandler].
 */
class AesEncryptionManager(
    private val appContext: Context,
    keyStoreInitExecutor: ExecutorService,
    private val errorHandler: (Throwable) -> Unit,
    private val encryptionKeysPreferences: PreferenceKeyStorage
) : EncryptionManager {

    /**
     * Counted down once in init's finally, so waiters are released on failure too; keyStore then
     * stays null.
     */
    private val initLatch = CountDownLatch(1)
    @Volatile
    private var keyStore: KeyStore? = null
    /**
     * Cache of unwrapped keys, read and written only in the synchronized getKey and removeKey.
     */
    private val keys = HashMap<String, SecretKey>()

    init {
        keyStoreInitExecutor.execute {
            try {
                val store = KeyStore.getInstance(KEY_STORE).apply { load(null) }
                // The pair is made only on first run; after that the stored alias is reused, so
                // keys wrapped earlier still unwrap.
                if (!store.containsAlias(MASTER_ALIAS)) {
                    createMasterKeyPair()
                }
                keyStore = store
            } catch (t: Throwable) {
                errorHandler(t)
            } finally {
                initLatch.countDown()
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun createMasterKeyPair() {
        val start = Calendar.getInstance()
        // The certificate is valid for thirty years from now.
        val end = Calendar.getInstance().apply { add(Calendar.YEAR, 30) }
        val spec = KeyPairGeneratorSpec.Builder(appContext)
            .setAlias(MASTER_ALIAS)
            .setSubject(X500Principal("CN=$MASTER_ALIAS"))
            .setSerialNumber(BigInteger.ONE)
            .setStartDate(start.time)
            .setEndDate(end.time)
            .build()
        // The returned pair is not kept: generating with the key store provider stores it under
        // MASTER_ALIAS, where getKey later finds it.
        KeyPairGenerator.getInstance("RSA", KEY_STORE).apply { initialize(spec) }.generateKeyPair()
    }

    private fun requireKeyStore(): KeyStore {
        initLatch.await()
        // Throws when setup failed; encrypt and decrypt pass this exception on unchanged.
        return keyStore ?: throw EncryptionException("Android key store is not available")
    }

    @Synchronized
    private fun getKey(keyAlias: String, create: Boolean): SecretKey? {
        // A cache hit returns before any wait for the key store.
        keys[keyAlias]?.let { return it }
        val store = requireKeyStore()
        val wrapped = encryptionKeysPreferences.get(keyAlias)
        // A stored wrapped key is decrypted with the private key; otherwise, with create true, a
        // new 256-bit key is made, wrapped with the certificate's public key and saved before use;
        // with create false, a missing alias gives null.
        val key = if (wrapped != null) {
            val cipher = Cipher.getInstance(RSA_TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, store.getKey(MASTER_ALIAS, null) as PrivateKey)
            SecretKeySpec(cipher.doFinal(wrapped), "AES")
        } else if (create) {
            val newKey = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
            val cipher = Cipher.getInstance(RSA_TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, store.getCertificate(MASTER_ALIAS).publicKey)
            encryptionKeysPreferences.put(keyAlias, cipher.doFinal(newKey.encoded))
            newKey
        } else {
            return null
        }
        keys[keyAlias] = key
        return key
    }

    override fun encrypt(keyAlias: String, data: ByteArray): EncryptionManager.EncryptedData {
        try {
            val cipher = Cipher.getInstance(AES_TRANSFORMATION)
            // No IV is given, so the cipher makes a random one, read back from cipher.iv and
            // returned beside the ciphertext; getKey with create true never returns null here.
            cipher.init(Cipher.ENCRYPT_MODE, getKey(keyAlias, true))
            return EncryptionManager.EncryptedData(cipher.doFinal(data), cipher.iv)
        } catch (e: EncryptionException) {
            throw e
        } catch (e: java.security.NoSuchAlgorithmException) {
            // A missing algorithm is passed on as it is; every other failure except
            // EncryptionException becomes one that names the alias.
            throw e
        } catch (e: Exception) {
            throw EncryptionException("Can't encrypt with $keyAlias", e)
        }
    }

    override fun decrypt(keyAlias: String, data: EncryptionManager.EncryptedData): ByteArray? {
        try {
            // No key for the alias yields null rather than an exception, so values whose key was
            // removed read as absent.
            val key = getKey(keyAlias, false) ?: return null
            val cipher = Cipher.getInstance(AES_TRANSFORMATION)
            // The IV and the 128-bit tag length must match encrypt's; a wrong key or IV, or
            // altered data, fails the tag check and surfaces as EncryptionException.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, data.initVector))
            return cipher.doFinal(data.data)
        } catch (e: EncryptionException) {
            throw e
        } catch (e: Exception) {
            throw EncryptionException("Can't decrypt with $keyAlias", e)
        }
    }

    override fun waitForInitialize(maxTimeMs: Long): Boolean =
        initLatch.await(maxTimeMs, TimeUnit.MILLISECONDS) && keyStore != null

    @Synchronized
    override fun removeKey(keyAlias: String) {
        keys.remove(keyAlias)
        encryptionKeysPreferences.remove(keyAlias)
    }

    private companion object {
        const val KEY_STORE = "AndroidKeyStore"
        const val MASTER_ALIAS = "vk_encryption_master_key"
        const val RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
        const val AES_TRANSFORMATION = "AES/GCM/NoPadding"
        const val GCM_TAG_BITS = 128
    }
}
