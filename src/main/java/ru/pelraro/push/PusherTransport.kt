/*
 * Hands the sync of the portal apps' notification settings to the state manager found through
 * Locator.
 */
package ru.pelraro.push

import android.content.Context
import ru.pelraro.util.push.apps.state.PortalAppsNotificationsStateManager
import ru.pelraro.utils.Locator

/**
 * The link to the pusher server for the portal apps' notifications.
 */
class PusherTransport(context: Context) {

    /**
     * The application context when there is one, otherwise the context that was given.
     */
    private val context: Context = context.applicationContext ?: context

    /**
     * Sends the apps' notification settings to the pusher when they changed since the last sync.
     */
    fun syncPortalAppsIfNeeded() {
        // Looks the manager up on every call; the manager decides whether a sync is needed.
        Locator.locate(context, PortalAppsNotificationsStateManager::class.java).syncAppsIfNeeded()
    }
}
