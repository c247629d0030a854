/*
 * Holds the data manager it was made for and adds nothing of its own to the AccountSettingsManager
 * interface.
 */
package ru.pelraro.logic.content.impl;

import ru.pelraro.logic.content.AccountSettingsManager;

/**
 * The data manager's AccountSettingsManager (getAccountSettingsManager): the accounts' settings
 * as the data manager keeps them.
 */
class AccountSettingsManagerImpl implements AccountSettingsManager {

    private final DefaultDataManagerImpl dataManager;

    /**
     * Package-private, so only code in this package can create it.
     */
    AccountSettingsManagerImpl(DefaultDataManagerImpl dataManager) {
        this.dataManager = dataManager;
    }
}
