/*
 * Holds a reference to the default data manager it belongs to and implements StatusManager for it.
 */
package ru.pelraro.logic.content.impl;

import ru.pelraro.logic.content.StatusManager;

/**
 * The data manager's StatusManager (getStatusManager): the accounts' statuses as the data
 * manager keeps them.
 */
class StatusManagerImpl implements StatusManager {

    private final DefaultDataManagerImpl dataManager;

    StatusManagerImpl(DefaultDataManagerImpl dataManager) {
        this.dataManager = dataManager;
    }
}
