/*
 * Builds the state from two sources: whether the system allows this app's notifications at all,
 * and a per-app preference. Every app type with an id lands in exactly one of the two sets. Types
 * without an id are left out of both.
 */
package ru.pelraro.util.push.apps.state.provider

import android.content.Context
import android.preference.PreferenceManager
import androidx.core.app.NotificationManagerCompat
import ru.pelraro.util.push.PusherApplicationType
import ru.pelraro.util.push.apps.AppAdapterPusherApplicationConverterImpl
import ru.pelraro.util.push.apps.PusherApplication
import ru.pelraro.util.push.apps.state.State

/**
 * Every app type that has an app id is enabled when the app's notifications are allowed at all
 * and its portal notification switch (the "portal_channel_enabled_<appId>" preference that the
 * portal's notification settings keep, on by default) is on; otherwise it is disabled. The
 * project keeps no per-tag switches, so an app has no enabled tags.
 */
class CurrentStateProviderImpl(context: Context) : CurrentStateProvider {

    private val context: Context = context.applicationContext ?: context
    private val converter = AppAdapterPusherApplicationConverterImpl(this.context)

    override fun getCurrentState(): State {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // This is read once for all types. When notifications are blocked system-wide, every app
        // with an id goes to the disabled set whatever its preference says.
        val notificationsAllowed = NotificationManagerCompat.from(context).areNotificationsEnabled()
        val enabled = mutableSetOf<PusherApplication>()
        val disabled = mutableSetOf<PusherApplication>()
        for (type in PusherApplicationType.values()) {
            // A type with no id is skipped. If an older state held that type, the diff reports it
            // as deleted.
            val appId = converter.convertToAppId(type) ?: continue
            val app = PusherApplication(type, emptySet())
            // For example, with notifications allowed and no stored preference for the id, the
            // default true makes the app enabled.
            if (notificationsAllowed && prefs.getBoolean("portal_channel_enabled_$appId", true)) {
                enabled.add(app)
            } else {
                disabled.add(app)
            }
        }
        return State(appsWithEnabledNotifications = enabled, appsWithDisabledNotifications = disabled)
    }
}
