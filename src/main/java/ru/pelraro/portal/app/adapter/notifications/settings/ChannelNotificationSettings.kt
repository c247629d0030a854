/*
 * Builds per-app notification switches on Android notification channels, with one boolean
 * preference per app. initSupportedApps stores the supported ids and creates a channel for each
 * matching app. Until it runs, the list is empty, so isEnabled and isNotifying return false for
 * every id. Every read goes to the system and to the preferences, so a channel the user blocks in
 * system settings shows up on the very next call.
 */
package ru.pelraro.portal.app.adapter.notifications.settings

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.preference.PreferenceManager
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import ru.pelraro.portal.app.adapter.AppInfo
import ru.pelraro.portal.app.adapter.logger.Logger2

/**
 * Each supported app notifies through a channel of its own ("portal_<appId>", named by the app's
 * title); it is enabled while its channel is not blocked and the app's switch (the preference
 * "portal_channel_enabled_<appId>", on by default) is on.
 */
@RequiresApi(26)
internal class ChannelNotificationSettings(
    private val context: Context,
    private val logger: Logger2
) : AppNotificationSettings {

    private val manager = context.getSystemService(NotificationManager::class.java)
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * initSupportedApps replaces this list as a whole; isSupported compares ids against it
     * ignoring case.
     */
    private var supportedApps: Collection<String> = emptyList()

    override fun isEnabled(appId: String): Boolean {
        val channel = manager.getNotificationChannel(getChannelId(appId))
        // A channel blocked by the user reads as importance NONE. A channel that is missing,
        // whether never created or deleted, also counts as disabled.
        return (isSupported(appId) && channel != null && channel.importance != NotificationManager.IMPORTANCE_NONE &&
                prefs.getBoolean("portal_channel_enabled_$appId", true)).also {
            logger.log("Are notifications enabled for $appId: $it")
        }
    }

    override fun setEnabled(appId: String, enabled: Boolean) {
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // isEnabled call made right after sees the new value.
        prefs.edit().putBoolean("portal_channel_enabled_$appId", enabled).apply()
    }

    override fun isNotifying(appId: String): Boolean =
        isEnabled(appId) && NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Only checks that the channel exists; it ignores both the supported list and the app's
     * switch.
     */
    override fun isAvailable(appId: String): Boolean = manager.getNotificationChannel(getChannelId(appId)) != null

    override fun isSupported(appId: String): Boolean = supportedApps.any { it.equals(appId, ignoreCase = true) }

    override fun getChannelId(appId: String): String = "portal_$appId"

    override fun initSupportedApps(supportedApps: Collection<String>, allApps: Collection<AppInfo>) {
        this.supportedApps = supportedApps
        allApps.filter { isSupported(it.id) }.forEach {
            val channel = NotificationChannel(getChannelId(it.id), context.getString(it.titleRes()), NotificationManager.IMPORTANCE_DEFAULT)
            // Creating a channel whose id already exists keeps the user's settings for it and only
            // refreshes its name.
            manager.createNotificationChannel(channel)
        }
        logger.log("Init notifications for apps: ${supportedApps.joinToString()}")
    }
}
