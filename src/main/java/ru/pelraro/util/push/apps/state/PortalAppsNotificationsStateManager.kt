/*
 * Contract for reading current, locally saved and server-synced notification states, and for
 * starting a sync when they differ.
 */
package ru.pelraro.util.push.apps.state

interface PortalAppsNotificationsStateManager {
    val currentState: State
    val lastLocalState: State?
    val lastSyncedState: State?

    fun saveSyncedState(state: State)
    fun syncAppsIfNeeded()
}
