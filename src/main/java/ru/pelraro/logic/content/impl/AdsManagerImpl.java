/*
 * Statistics are created lazily, one per location type, and kept for the manager's lifetime. Each
 * Tracker collects actions locally until send, which moves them into its statistics' queue
 * together with the location and, for shows, the items count at that moment. flush takes the whole
 * queue at once and logs each entry as an AdsStatistic event. Content loading is a thin adapter:
 * the data manager loads a response, and findContent picks this location's banners from it.
 */
package ru.pelraro.logic.content.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.analytics.EventLogger;
import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.cmd.server.AdsResponse;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.AdsCard;
import ru.pelraro.data.entities.AdsProvider;
import ru.pelraro.data.entities.AdsStatistic;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.logic.content.AdsManager;
import ru.pelraro.logic.content.AdsTracker;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.utils.Locator;

/**
 * The data manager's AdsManager (getAdsManager): loads advertising through the data manager and
 * keeps one statistics per kind of place, whose flushed events go to the app's EventLogger.
 */
class AdsManagerImpl implements AdsManager {

    static final String EVENT_ADS_STATISTIC = "AdsStatistic";

    private final DefaultDataManagerImpl dataManager;
    /**
     * Guarded by getStatistics' synchronization, since EnumMap itself is not thread-safe.
     */
    private final Map<AdLocation.Type, StatisticsImpl> statistics = new EnumMap<>(AdLocation.Type.class);
    private final ContentLoader contentLoader = new DataManagerContentLoader();

    AdsManagerImpl(DefaultDataManagerImpl dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public synchronized Statistics getStatistics(AdLocation.Type type) {
        StatisticsImpl result = statistics.get(type);
        // The first call for a type creates its statistics; later calls return the same object, so
        // its queue and items count are shared by every caller for that type.
        if (result == null) {
            result = new StatisticsImpl(type);
            statistics.put(type, result);
        }
        return result;
    }

    @Override
    public ContentLoader getContentLoader() {
        return contentLoader;
    }

    /** The place's banners from the loaded response; an empty content when the server gave none. */
    static BannersContent findContent(AdsResponse response, AdLocation location) {
        // Returns the first banner content whose location equals the requested one; any later
        // matches are ignored.
        for (BannersContent content : response.getBanners()) {
            if (location.equals(content.getLocation())) {
                return content;
            }
        }
        return new BannersContent(location);
    }

    private class DataManagerContentLoader implements ContentLoader {
        @Override
        public void load(final AdvertisingContentInfo info, final ContentListener listener) {
            // Adapts the data manager's callbacks: a response becomes this location's banners, and
            // an error is passed on as it is.
            dataManager.loadAdsContent(info, new MailContentService.AdsPostListener() {
                @Override
                public void onAdsLoaded(AdsResponse response) {
                    listener.onSuccess(findContent(response, info.getLocation()));
                }

                @Override
                public void onError() {
                    listener.onError();
                }
            });
        }
    }

    private class StatisticsImpl implements Statistics {
        private final AdLocation.Type type;
        /**
         * Guarded by this statistics' lock; each entry is a finished parameter map, ready to be
         * logged as it is.
         */
        private final List<Map<String, String>> queue = new ArrayList<>();
        /**
         * Read when a SHOW is enqueued, so a show reports the count set most recently before send,
         * not the count when shown was called.
         */
        private int itemsCount;

        StatisticsImpl(AdLocation.Type type) {
            this.type = type;
        }

        @Override
        public AdsTracker<?> forBanners(Long... bannerIds) {
            // Joins the ids with commas: banners 3, 7 and 9 give "3,7,9", and a null id appears as
            // null.
            StringBuilder ids = new StringBuilder();
            for (Long id : bannerIds) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            }
            Map<String, String> target = new LinkedHashMap<>();
            target.put("banners", ids.toString());
            return new Tracker(this, target);
        }

        @Override
        public AdsTracker<?> track(Serializable target) {
            return new Tracker(this, describe(target));
        }

        /**
         * A card contributes its url and its provider, while a provider alone contributes its
         * banner id if any, its type and its placement. Any other target gives an empty map, so
         * its events carry only the location and the action.
         */
        private Map<String, String> describe(Serializable target) {
            Map<String, String> result = new LinkedHashMap<>();
            AdsProvider provider = null;
            if (target instanceof AdsCard) {
                result.put("card", String.valueOf(((AdsCard) target).getUrl()));
                provider = ((AdsCard) target).getProvider();
            } else if (target instanceof AdsProvider) {
                provider = (AdsProvider) target;
            }
            if (provider != null) {
                if (provider.getBanner() != null) {
                    result.put("banners", String.valueOf(provider.getBanner().getId()));
                }
                result.put("provider", String.valueOf(provider.getType()));
                result.put("placement", String.valueOf(provider.getPlacementId()));
            }
            return result;
        }

        @Override
        public synchronized void setItemsCount(int count) {
            itemsCount = count;
        }

        synchronized void enqueue(AdsStatistic.ActionType action, Map<String, String> target) {
            // Copies the target so the extra keys do not leak into the tracker's map, which is
            // enqueued again for each further action.
            Map<String, String> params = new LinkedHashMap<>(target);
            params.put("location", type.name());
            params.put("action", action.name());
            if (action == AdsStatistic.ActionType.SHOW) {
                // Only shows carry items_count; clicks and closes have the location, the action
                // and the target keys.
                params.put("items_count", String.valueOf(itemsCount));
            }
            queue.add(params);
        }

        @Override
        public void flush() {
            List<Map<String, String>> events;
            // The queue is swapped out under the lock and logged outside it, so enqueue is not
            // blocked by logging, and events enqueued in the meantime wait for the next flush.
            synchronized (this) {
                events = new ArrayList<>(queue);
                queue.clear();
            }
            if (events.isEmpty()) {
                return;
            }
            EventLogger logger = Locator.from(dataManager.getAppContext()).locate(EventLogger.class);
            for (Map<String, String> event : events) {
                logger.logEvent(EVENT_ADS_STATISTIC, event);
            }
        }
    }

    private static class Tracker implements AdsTracker<Tracker> {
        private final StatisticsImpl statistics;
        private final Map<String, String> target;
        private final List<AdsStatistic.ActionType> actions = new ArrayList<>();

        Tracker(StatisticsImpl statistics, Map<String, String> target) {
            this.statistics = statistics;
            this.target = target;
        }

        @Override
        public Tracker shown() {
            // Actions only accumulate here; nothing reaches the statistics until send.
            actions.add(AdsStatistic.ActionType.SHOW);
            return this;
        }

        @Override
        public Tracker click() {
            actions.add(AdsStatistic.ActionType.CLICK);
            return this;
        }

        @Override
        public Tracker close() {
            actions.add(AdsStatistic.ActionType.CLOSE);
            return this;
        }

        @Override
        public void send() {
            // Actions are enqueued in the order they were recorded; for example,
            // shown().click().send() queues SHOW then CLICK. Clearing them afterwards lets the
            // tracker be reused without sending the same actions twice.
            for (AdsStatistic.ActionType action : actions) {
                statistics.enqueue(action, target);
            }
            actions.clear();
        }
    }
}
