/*
 * Stores wrapped keys as Base64 text in one preference file, keyed by alias.
 */
package com.vk.core.preference.crypto

import android.util.Base64
import com.vk.core.preference.Preference

/** Keeps the wrapped (encrypted) keys of [AesEncryptionManager] by alias in a preference file. */
class PreferenceKeyStorage(private val preference: Preference) {

    /**
     * has is checked first, so a missing alias gives null, which getKey takes as no key yet,
     * rather than an empty array.
     */
    fun get(alias: String): ByteArray? =
        if (preference.has(FILE, alias)) Base64.decode(preference.getString(FILE, alias), Base64.NO_WRAP) else null

    fun put(alias: String, key: ByteArray) {
        preference.set(FILE, alias, Base64.encodeToString(key, Base64.NO_WRAP))
    }

    fun remove(alias: String) {
        preference.remove(FILE, alias)
    }

    private companion object {
        const val FILE = "vk_encryption_keys"
    }
}
