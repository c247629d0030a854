/*
 * Keeps the local and synced states under two keys of the "portal_apps_notifications_state" file.
 * Writes use apply, which updates the in-memory values at once and writes to disk later.
 */
package ru.pelraro.util.push.apps.state.storage

import android.content.Context
import ru.pelraro.util.push.apps.state.State

/**
 * Stores the states as their JSON strings in a SharedPreferences file of their own.
 */
class SharedPrefsStateStorage(context: Context) : StateStorage {

    private val prefs = (context.applicationContext ?: context)
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key passes null to State.convertFromString.
     */
    override fun getLastLocalState(): State? = State.convertFromString(prefs.getString(KEY_LOCAL_STATE, null))

    override fun getLastSyncedState(): State? = State.convertFromString(prefs.getString(KEY_SYNCED_STATE, null))

    override fun saveCurrentLocalState(state: State) {
        prefs.edit().putString(KEY_LOCAL_STATE, state.convertToString()).apply()
    }

    override fun saveStateSyncedWithServer(state: State) {
        prefs.edit().putString(KEY_SYNCED_STATE, state.convertToString()).apply()
    }

    override fun clear() {
        // Clearing removes both states, so the next sync worker run finds no local state and sends
        // nothing.
        prefs.edit().clear().apply()
    }

    private companion object {
        private const val PREFS_NAME = "portal_apps_notifications_state"
        private const val KEY_LOCAL_STATE = "last_local_state"
        private const val KEY_SYNCED_STATE = "last_synced_state"
    }
}
