/*
 * Persists feature toggles in two named preference sets, one for regular values and one for user
 * values, both suffixed by storageName. Every write XOR-scrambles the text against the entry's own
 * key and Base64-encodes it, and every read reverses both steps, so a stored string only decodes
 * under its own key. The hash and version numbers live in the regular set beside the toggles, and
 * readForEach skips them. The companion checks or deletes a storage by name without needing an
 * instance.
 */
package com.vk.toggle.internal.storage

import android.text.TextUtils
import android.util.Base64
import com.vk.core.preference.Preference
import com.vk.toggle.FeatureStorage
import java.io.ByteArrayOutputStream

class FeatureStorageImpl @JvmOverloads constructor(override val storageName: String = "") : FeatureStorage {

    /**
     * With the default empty storageName these names are just the bare prefixes.
     */
    private val prefName = PREF_NAME + storageName
    private val userPrefName = PREF_USER_NAME + storageName
    private var encrypter = SimpleEncrypt()
    override val helper: ToggleStorageHelper = ToggleStorageHelper(this)

    override fun contains(key: String, userValue: Boolean): Boolean {
        return Preference.getByName(if (userValue) userPrefName else prefName).contains(key)
    }

    override var hash: Long
        get() {
            return Preference.getNumber(prefName, PREF_TOGGLES_HASH)
        }
        set(hash) {
            Preference.set(prefName, PREF_TOGGLES_HASH, hash)
        }

    override var version: Int
        get() {
            return Preference.getNumber(prefName, PREF_VERSION).toInt()
        }
        set(version) {
            Preference.set(prefName, PREF_VERSION, version)
        }

    /**
     * Goes by whether the hash key was ever written, not by counting toggle entries, so a set
     * holding toggles but no hash counts as empty.
     */
    override val isEmpty: Boolean
        get() {
            return !existsWithName(storageName)
        }

    override fun read(key: String, userValue: Boolean): String {
        // The stored Base64 text holds bytes XORed with the key, and decryptString undoes both
        // layers.
        val data = Preference.getString(if (userValue) userPrefName else prefName, key)
        return encrypter.decryptString(data, key)
    }

    override fun readForEach(userValue: Boolean, action: (FeatureStorage.StorageEntry) -> Unit) {
        Preference.getByName(if (userValue) userPrefName else prefName).all.entries.forEach { entry ->
            val key = entry.key as String
            // Metadata keys share the preference set with toggles and are filtered out so the
            // action only sees toggle entries.
            if (TextUtils.equals(key, PREF_VERSION) || TextUtils.equals(key, PREF_TOGGLES_HASH) || TextUtils.equals(key, PREF_KEY)) {
                return@forEach
            }

            (entry.value as? String)?.let {
                // Non-string values are passed over, and each string is decrypted with its own
                // preference key, matching how write scrambled it.
                action(FeatureStorage.StorageEntry(entry.key as String, encrypter.decryptString(it, entry.key as String)))
            }
        }
    }

    override fun remove(key: String, userValue: Boolean) {
        Preference.remove(if (userValue) userPrefName else prefName, key)
    }

    override fun removeAll() {
        Preference.remove(prefName)
        Preference.remove(userPrefName)
    }

    override fun write(key: String, data: String, userValue: Boolean) {
        // Kotlin's toByteArray encodes UTF-8, which decryptString assumes when it rebuilds the
        // string.
        Preference.set(if (userValue) userPrefName else prefName, key, Base64.encodeToString(
                encrypter.encrypt(data.toByteArray(),
                        key), Base64.DEFAULT))
    }

    override fun removeAll(key: String) {
        Preference.remove(prefName, key)
        Preference.remove(userPrefName, key)
    }

    companion object {

        const val PREF_NAME = "toggles_v3_"
        const val PREF_USER_NAME = "toggles_user_v3_"
        const val PREF_KEY = "___feature_toggles_k___"
        const val PREF_TOGGLES_HASH = "___feature_toggles_hash___"
        const val PREF_VERSION = "___feature_toggles_version___"

        internal fun deleteWithName(name: String) {
            Preference.delete(
                    listOf(PREF_NAME + name, PREF_USER_NAME + name)
            )
        }

        internal fun existsWithName(name: String): Boolean {
            return Preference.has(PREF_NAME + name, PREF_TOGGLES_HASH)
        }
    }

    /**
     * XOR with the same key stream is its own inverse, so encrypt also serves as the decrypt step.
     */
    private class SimpleEncrypt {
        internal fun decryptString(input: String, inputKey: String): String {
            return String(encrypt(Base64.decode(input, Base64.DEFAULT), inputKey), Charsets.UTF_8)
        }

        // Simple voodoo algorithm :)
        internal fun encrypt(input: ByteArray, inputKey: String): ByteArray {

            val outputStream = ByteArrayOutputStream()
            // Key "a" gives an 11-character stream, so input byte 11 reuses key[0]; the stream
            // repeats every key.length bytes.
            val key = inputKey + "saltmemore"

            var i = 0
            while (i < input.size) {
                // ByteArrayOutputStream.write(Int) keeps only the low 8 bits, so characters above
                // 255 contribute just their low byte.
                outputStream.write(input[i].toInt() xor key[i % key.length].toInt())
                i++
            }

            val encryptedData = outputStream.toByteArray()

            outputStream.close()

            return encryptedData
        }
    }
}
