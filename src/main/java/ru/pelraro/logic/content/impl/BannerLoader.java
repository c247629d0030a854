/*
 * Keeps the data manager it was created with as its only state.
 */
package ru.pelraro.logic.content.impl;

/**
 * Loads the advertising banners for the data manager.
 */
class BannerLoader {

    private final DefaultDataManagerImpl dataManager;

    BannerLoader(DefaultDataManagerImpl dataManager) {
        this.dataManager = dataManager;
    }
}
