/*
 * An immutable value for one banner row that holds the banner, the Serializable target of a tap
 * and the ActionType of the tap.
 */
package ru.pelraro.logic.content;

import java.io.Serializable;

import ru.pelraro.data.entities.AdsProvider;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.ui.fragments.adapter.ActionType;

/**
 * What one banner item of a list shows: the banner, the thing that a tap on it targets (its
 * provider, or one card of a carousel) and what the tap does.
 */
public class BannerContent {

    private final AdvertisingBanner banner;
    /**
     * The target is fixed when the object is built, whereas getCurrentProvider reads the banner
     * each time, so the two may differ if the banner's provider changes.
     */
    private final Serializable target;
    private final ActionType actionType;

    public BannerContent(AdvertisingBanner banner, Serializable target, ActionType actionType) {
        this.banner = banner;
        this.target = target;
        this.actionType = actionType;
    }

    public AdvertisingBanner getBanner() {
        return banner;
    }

    /**
     * Delegates to the banner on every call, so a null banner throws a NullPointerException here.
     */
    public AdsProvider getCurrentProvider() {
        return banner.getCurrentProvider();
    }

    /** The {@link ru.pelraro.data.entities.AdsProvider} or {@link ru.pelraro.data.entities.AdsCard} tapped. */
    public Serializable getTarget() {
        return target;
    }

    public ActionType getActionType() {
        return actionType;
    }
}
