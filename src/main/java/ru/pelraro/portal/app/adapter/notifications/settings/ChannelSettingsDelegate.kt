/*
 * Implements AppNotificationSettings by picking one backing implementation once, at construction,
 * and forwarding every call to it unchanged, so callers see one interface whatever the platform.
 */
package ru.pelraro.portal.app.adapter.notifications.settings

import android.content.Context
import android.os.Build
import ru.pelraro.portal.app.adapter.AppInfo
import ru.pelraro.portal.app.adapter.logger.Logger2

internal class ChannelSettingsDelegate(context: Context, logger: Logger2) : AppNotificationSettings {

    // Notification channels are available from API 26 on; older versions keep the flags in preferences
    private val delegate = if (Build.VERSION.SDK_INT >= 26) {
        ChannelNotificationSettings(context, logger)
    }
    else {
        SharedPrefsNotificationSettings(context, logger)
    }

    override fun isEnabled(appId: String): Boolean =
        delegate.isEnabled(appId)

    override fun setEnabled(appId: String, enabled: Boolean) {
        delegate.setEnabled(appId, enabled)
    }

    override fun isNotifying(appId: String): Boolean =
        delegate.isNotifying(appId)

    override fun isAvailable(appId: String): Boolean =
        delegate.isAvailable(appId)

    override fun isSupported(appId: String): Boolean =
        delegate.isSupported(appId)

    /**
     * On the preferences path, every app gets the same fixed channel id.
     */
    override fun getChannelId(appId: String): String =
        delegate.getChannelId(appId)

    /**
     * On the preferences path, this must run before isEnabled, isNotifying or isSupported. Those
     * methods read a lateinit list that throws if it has not been set.
     */
    override fun initSupportedApps(supportedApps: Collection<String>, allApps: Collection<AppInfo>) {
        delegate.initSupportedApps(supportedApps, allApps)
    }
}
