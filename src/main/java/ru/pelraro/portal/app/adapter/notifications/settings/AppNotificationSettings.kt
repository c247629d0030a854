/*
 * Per-app notification state keyed by app id. ChannelNotificationSettings treats no id as
 * supported until initSupportedApps runs, so that method must be called before any of the checks.
 */
package ru.pelraro.portal.app.adapter.notifications.settings

import ru.pelraro.portal.app.adapter.AppInfo

/** Whether the portal's apps notify, by app id. */
interface AppNotificationSettings {
    fun isEnabled(appId: String): Boolean

    fun setEnabled(appId: String, enabled: Boolean)

    fun isNotifying(appId: String): Boolean

    fun isAvailable(appId: String): Boolean

    fun isSupported(appId: String): Boolean

    fun getChannelId(appId: String): String

    /** The ids of the apps that may notify, and all the portal's tab apps. */
    fun initSupportedApps(supportedApps: Collection<String>, allApps: Collection<AppInfo>)
}
