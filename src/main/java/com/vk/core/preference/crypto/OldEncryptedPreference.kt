/*
 * Turns strings into stored text and back through an EncryptionManager, with the preference file
 * name as the key alias. init must run before encrypt, decrypt or removeKey, which use the
 * lateinit manager.
 */
package com.vk.core.preference.crypto

import android.util.Base64
import com.vk.core.preference.Preference

/**
 * Encrypted strings in preference files, for devices and files that do not use Jetpack's
 * EncryptedSharedPreferences. Each file has its own key (alias = file name) in the
 * [EncryptionManager]; a value is stored as "iv:data", both Base64.
 */
internal object OldEncryptedPreference {

    @Volatile
    var isInitialized = false
        private set

    private lateinit var preference: Preference
    private lateinit var encryptionManager: EncryptionManager

    @Synchronized
    fun init(preference: Preference, encryptionManager: EncryptionManager) {
        this.preference = preference
        this.encryptionManager = encryptionManager
        // Set last, and volatile, so a thread that sees true also sees both fields.
        isInitialized = true
    }

    /** @return true if the encryption manager became ready within [maxTimeMs]. */
    fun waitForInitialize(maxTimeMs: Long): Boolean = isInitialized && encryptionManager.waitForInitialize(maxTimeMs)

    fun encrypt(fileName: String, value: String): String {
        val encrypted = encryptionManager.encrypt(fileName, value.toByteArray(Charsets.UTF_8))
        // Base64 never yields ':', so the separator splits back into exactly the IV and the data.
        return Base64.encodeToString(encrypted.initVector, Base64.NO_WRAP) + ":" +
            Base64.encodeToString(encrypted.data, Base64.NO_WRAP)
    }

    /** The text that [encrypt] gave [stored] for, or null when it can't be decrypted. */
    fun decrypt(fileName: String, stored: String): String? {
        val parts = stored.split(':')
        // Text with no separator, or with more than one, gives null.
        if (parts.size != 2) return null
        // The data comes first, then the IV, the order in which encrypt receives them from the
        // manager.
        val data = EncryptionManager.EncryptedData(
            Base64.decode(parts[1], Base64.NO_WRAP),
            Base64.decode(parts[0], Base64.NO_WRAP)
        )
        // Null when the manager has no key for this file, for instance after removeKey.
        return encryptionManager.decrypt(fileName, data)?.toString(Charsets.UTF_8)
    }

    fun removeKey(fileName: String) {
        // After this, existing values of the file decrypt to null, and the next encrypt makes a
        // new key.
        encryptionManager.removeKey(fileName)
    }
}
