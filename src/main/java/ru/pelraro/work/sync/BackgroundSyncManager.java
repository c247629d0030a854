package ru.pelraro.work.sync;

/**
 * Syncs the accounts' mail in the background.
 */
public interface BackgroundSyncManager {

    /**
     * Asks for a background sync of every mail account; nothing happens before all accounts are
     * loaded.
     *
     * @return whether the sync was requested
     */
    boolean requestSync();
}
