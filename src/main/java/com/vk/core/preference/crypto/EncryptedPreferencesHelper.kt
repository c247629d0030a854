/*
 * Chooses and builds an encrypted SharedPreferences backend for a file, and sets up the older
 * AES-based encrypted preference. createEncrypted reads a marker int from the plain preferences.
 * When that marker is 21 or the SDK is below M, it returns EncryptedPreferencesApi21. Otherwise it
 * tries the androidx EncryptedSharedPreferences builder twice, and after a second failure it falls
 * back to EncryptedPreferencesApi21 and stores 21. Because of that stored marker, the fallback
 * stays in place on every later call.
 */
package com.vk.core.preference.crypto

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Looper
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.vk.core.preference.Preference
import com.vk.log.L
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object EncryptedPreferencesHelper {

    // when set, creating encrypted preferences on the main thread throws instead of only logging
    var denyCreateOnMainThread = false

    /**
     * Initializes [OldEncryptedPreference] with an [AesEncryptionManager] if it is not initialized yet.
     *
     * @param initExecutor - executor passed to the encryption manager
     */
    fun initOldEncryptedPreference(
        context: Context,
        initExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    ) {
        OldEncryptedPreference.run {
            // Skipping init when already initialized keeps repeat calls from replacing the
            // existing encryption manager.
            if (!isInitialized) init(
                Preference,
                AesEncryptionManager(
                    appContext = context,
                    keyStoreInitExecutor = initExecutor,
                    errorHandler = { L.e(it) },
                    encryptionKeysPreferences = PreferenceKeyStorage(Preference)
                )
            )
        }
    }

    @Suppress("DEPRECATION")
    private fun createEncryptedSharedPreferences(
        context: Context,
        fileName: String,
        plainPrefs: SharedPreferences
    ): SharedPreferences {
        // The encrypted file is stored under the "encrypted_" prefix, so it sits beside the plain
        // file rather than overwriting it.
        return EncryptedSharedPreferences.create(
            "encrypted_" + fileName,
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        ).also {
            // Runs inside also, so the marker 23 is written only after create returns without
            // throwing.
            plainPrefs.edit().putInt("____encryptedPrefsApi____", 23).apply()
        }
    }

    internal fun createEncrypted(
        context: Context,
        fileName: String,
        plainPrefs: SharedPreferences
    ): SharedPreferences {
        val mainLooper = Looper.getMainLooper()
        val currentLooper = Looper.myLooper()
        // Looper.myLooper() is null on threads without a looper, and those never match the main
        // looper.
        if (currentLooper == mainLooper) {
            val exception = IllegalStateException("Creation of EncryptedPreferencesHelper on main thread!")
            if (denyCreateOnMainThread) {
                throw exception
            }
            L.e(exception)
        }
        // Returns 0 when no marker has been stored yet, which leads to the encrypted attempt on
        // SDK M and above.
        val savedPrefsVersion = plainPrefs.getInt("____encryptedPrefsApi____", 0)
        val isCorrectSdkVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        return if (!isCorrectSdkVersion || savedPrefsVersion == 21) {
            // fall back to the old variant if not supported or if it was chosen before
            plainPrefs.edit().putInt("____encryptedPrefsApi____", 21)
                .apply()
            EncryptedPreferencesApi21(
                context,
                fileName
            )
        } else {
            try {
                createEncryptedSharedPreferences(context, fileName, plainPrefs)
            } catch (e: Exception) {
                // A single retry is made before falling back.
                try {
                    createEncryptedSharedPreferences(context, fileName, plainPrefs)
                } catch (ex: Exception) {
                    L.e(ex)
                    plainPrefs.edit().putInt("____encryptedPrefsApi____", 21).apply()
                    EncryptedPreferencesApi21(
                        context,
                        fileName
                    )
                }
            }
        }
    }

    internal fun waitForInitialize(context: Context) {
        initOldEncryptedPreference(context)
        // Blocks for up to 1500 ms; the boolean result is ignored.
        OldEncryptedPreference.waitForInitialize(1500L)
    }

}
