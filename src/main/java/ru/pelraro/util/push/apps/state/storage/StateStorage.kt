/*
 * Two slots, local and synced; a save writes one slot and leaves the other unchanged.
 */
package ru.pelraro.util.push.apps.state.storage

import ru.pelraro.util.push.apps.state.State

/**
 * Keeps the last state seen on the device and the last state the server accepted.
 */
interface StateStorage {

    fun getLastLocalState(): State?

    fun getLastSyncedState(): State?

    fun saveCurrentLocalState(state: State)

    fun saveStateSyncedWithServer(state: State)

    fun clear()
}
