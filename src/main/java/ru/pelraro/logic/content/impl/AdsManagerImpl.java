package ru.pelraro.logic.content.impl;

import ru.pelraro.logic.content.AdsManager;

/**
 * The data manager's AdsManager (getAdsManager): the advertising content of the data manager.
 */
class AdsManagerImpl implements AdsManager {

    private final DefaultDataManagerImpl dataManager;

    AdsManagerImpl(DefaultDataManagerImpl dataManager) {
        this.dataManager = dataManager;
    }
}
