package ru.pelraro.logic.content;

/**
 * Advertising loaded for one place (for example the banners of a mail list), as
 * {@link AdsManager.ContentLoader} delivers it.
 */
public interface AdvertisingContent {
}
