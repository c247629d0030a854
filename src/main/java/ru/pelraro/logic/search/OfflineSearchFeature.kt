/*
 * Reads one boolean from the preferences file named by PrefsConfigurationRepository.PREFS_NAME on
 * every call, so a changed value takes effect at the next check.
 */
package ru.pelraro.logic.search

import android.content.Context
import ru.pelraro.config.PrefsConfigurationRepository

/**
 * Whether the mail is searched offline too: the configuration's setting `offline_search_enabled`
 * (off unless set).
 */
class OfflineSearchFeature private constructor(private val context: Context) {

    fun isEnabled(): Boolean =
        context.getSharedPreferences(PrefsConfigurationRepository.PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_OFFLINE_SEARCH_ENABLED, false)

    companion object {
        const val KEY_OFFLINE_SEARCH_ENABLED = "offline_search_enabled"

        // Wraps the application context, so the instance may be kept without holding a screen's
        // context.
        @JvmStatic
        fun from(context: Context) = OfflineSearchFeature(context.applicationContext)
    }
}
