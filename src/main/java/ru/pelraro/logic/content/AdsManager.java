/*
 * Split in two parts: a loader that reports each place's content through a listener, and per-type
 * statistics that create trackers and hold their events until flush.
 */
package ru.pelraro.logic.content;

import java.io.Serializable;

import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.entities.AdLocation;

/**
 * The data manager's keeper of the advertising content (getAdsManager): loads the advertising of a
 * place and keeps the banner statistics of each kind of place.
 */
public interface AdsManager {

    /** The statistics of the banners shown in places of this type; the same object for a type. */
    Statistics getStatistics(AdLocation.Type type);

    /**
     * Every load goes through this loader, and its result or failure comes back to the listener
     * passed with it.
     */
    ContentLoader getContentLoader();

    /** Gets the result of {@link ContentLoader#load}. */
    interface ContentListener {
        void onSuccess(AdvertisingContent result);

        /**
         * No error detail is passed; the caller only learns that the load failed.
         */
        void onError();
    }

    interface ContentLoader {
        void load(AdvertisingContentInfo info, ContentListener listener);
    }

    /**
     * Banner events of one kind of place. Trackers queue their events here; {@link #flush()}
     * delivers the queued events.
     */
    interface Statistics {

        /** A tracker for the banners with these ids. */
        AdsTracker<?> forBanners(Long... bannerIds);

        /** A tracker for what a banner item targets: an AdsProvider or an AdsCard. */
        AdsTracker<?> track(Serializable target);

        /** How many items the list of this place holds; sent along with the shown events. */
        void setItemsCount(int count);

        void flush();
    }
}
