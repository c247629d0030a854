package ru.pelraro.logic.content;

/**
 * The data manager's keeper of the advertising content (getAdsManager).
 */
public interface AdsManager {
}
