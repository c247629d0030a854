/*
 * Stores per-app notification on/off flags in the default SharedPreferences, keyed by a fixed
 * prefix plus the app id. initSupportedApps must run first, because isSupported reads the lateinit
 * list it sets, and both isEnabled and isNotifying go through isSupported. Unsupported apps always
 * report disabled, and supported apps default to enabled when nothing has been saved.
 */
package ru.pelraro.portal.app.adapter.notifications.settings

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import ru.pelraro.portal.app.adapter.AppInfo
import ru.pelraro.portal.app.adapter.logger.Logger2

internal class SharedPrefsNotificationSettings(
    context: Context,
    private val logger: Logger2
) : AppNotificationSettings {

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    private lateinit var supportedApps: Collection<String>

    override fun isNotifying(appId: String): Boolean =
        isEnabled(appId)

    override fun setEnabled(appId: String, enabled: Boolean) {
        prefs.edit().putBoolean(appId.toPreferenceKey(), enabled).apply()
    }

    override fun isEnabled(appId: String): Boolean =
        if (!isSupported(appId)) false.also {
            logger.log("Notifications are not supported for app $appId")
        }
        else prefs.getBoolean(appId.toPreferenceKey(), DEFAULT_ENABLED).also {
            logger.log("Are notifications enabled for $appId: $it")
        }

    override fun isAvailable(appId: String): Boolean = true

    override fun getChannelId(appId: String): String = "portal_push_notifications"

    override fun isSupported(appId: String): Boolean =
        supportedApps.any { it.equals(appId, ignoreCase = true) }.also {
            logger.log("Are notifications supported for $appId: $it")
        }

    override fun initSupportedApps(supportedApps: Collection<String>, allApps: Collection<AppInfo>) {
        this.supportedApps = supportedApps
        logger.log("Init notifications for apps: ${supportedApps.joinToString()}")
    }

    private companion object PrefKeys {
        /**
         * For example, app id mail becomes portal_channel_enabled_mail.
         */
        private fun String.toPreferenceKey() = "portal_channel_enabled_$this"

        private const val DEFAULT_ENABLED = true
    }
}
