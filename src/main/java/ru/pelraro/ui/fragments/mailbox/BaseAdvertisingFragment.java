/*
 * Shows advertising banners inside a mail list and reports their clicks, closes and views. Banner
 * content is loaded through the ads manager on start, on pull-to-refresh and on folder changes. On
 * success it goes to the list callbacks, and a single item decoration is attached. That decoration
 * runs on each list draw and finds the banner rows that are visible enough. Depending on a
 * realtime flag read in onAttach, it either starts per-view visibility trackers or adds up visible
 * time across draws. Seen banners are reported when banners are hidden, on pause, on error and
 * before new content is shown, and the furthest list position reached is sent as a bucketed
 * viewed-messages count.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Predicate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.pelraro.analytics.LogEvaluator;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.cmd.database.BannersAdvertisingContentInfo;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.AdsCard;
import ru.pelraro.data.entities.AdsProvider;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.logic.content.AdsManager;
import ru.pelraro.logic.content.AdsTracker;
import ru.pelraro.logic.content.AdvertisingContent;
import ru.pelraro.logic.content.BannerContent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.MailItem;
import ru.pelraro.logic.folders.FolderController;
import ru.pelraro.ui.auth.AuthHelper;
import ru.pelraro.ui.fragments.BannerStatisticsListener;
import ru.pelraro.ui.fragments.MailList;
import ru.pelraro.ui.fragments.adapter.ActionType;
import ru.pelraro.ui.fragments.adapter.AdapterWrapper;
import ru.pelraro.ui.fragments.adapter.BannerRemovedListener;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.adapter.BannersAdapterWrapper;
import ru.pelraro.ui.fragments.adapter.BannersListController;
import ru.pelraro.ui.fragments.adapter.TrackerActionHandler;
import ru.pelraro.ui.fragments.adapter.ViewBinder;
import ru.pelraro.ui.fragments.adapter.ad.visibility.ViewVisibilityTracker;
import ru.pelraro.ui.fragments.adapter.viewholder.ListItemViewHolder;
import ru.pelraro.ui.fragments.adapter.viewholder.views.MailItemViews;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.util.DarkThemeUtils;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.D, logTag = "BaseAdvertisingFragment")
public abstract class BaseAdvertisingFragment extends MailsAbstractFragment
        implements BannerClickListenerFactory, BannerStatisticsListener, AdsManager.ContentListener {
    private static final Log LOG = Log.getLog(BaseAdvertisingFragment.class);
    /**
     * The same instance is added, removed and re-added, so the visibility state it holds lasts as
     * long as the fragment rather than one list.
     */
    private final BannerVisibilityDecorator decorator = new BannerVisibilityDecorator();
    /**
     * Kept as a field so the listener object registered in onStart is the same one cleared in
     * onStop.
     */
    private final MailContentService.ActionListener reloadListener = this::reloadAds;

    /**
     * Binder for taps on banner content: it reports seen banners, runs the content's action, then
     * logs the click.
     */
    protected class BannerItemClickListener implements ViewBinder<BannersAdapter.BannerHolder, BannerContent> {
        @Override
        public void bind(BannersAdapter.BannerHolder holder, BannerContent model) {
            // Seen statistics are sent and the visibility state cleared before the click is
            // handled, so views counted so far are not lost.
            BaseAdvertisingFragment.this.hideBanners();
            ActionType clickAction = model.getActionType();
            // The tracker depends on both the action type of the tapped content and the ad
            // location type, and the target is recorded on it before the action runs.
            AdsTracker tracker = clickAction
                    .getTracker(BaseAdvertisingFragment.this.getAdsManager(), BaseAdvertisingFragment.this.getAdLocation().getType())
                    .track(model.getTarget());
            clickAction.doAction(new TrackerActionHandler(tracker)).send();
            // Each evaluator turns the holder into a string; a holder whose banner has no current
            // provider logs the text "null" for the provider type and the placement id.
            MailAppDependencies.analytics(BaseAdvertisingFragment.this.getContext())
                    .onBannerItemClick(BaseAdvertisingFragment.this.getFolderId(), BaseAdvertisingFragment.this.isDarkTheme(),
                    new HolderIdEvaluator().evaluate(holder), new ProviderTypeEvaluator().evaluate(holder),
                    new BannerHolderEvaluator().evaluate(holder), BaseAdvertisingFragment.this.describeAdsCard(model),
                    new PlacementIdEvaluator().evaluate(holder));
        }
    }

    /**
     * Close-button handler for one banner; the tracker is bound to the banner's provider when the
     * listener is created, not when it is clicked.
     */
    private static class BannerClickListener implements View.OnClickListener {
        private final AdvertisingBanner banner;
        private final BannersListController adapter;
        private final AdsTracker<? extends AdsTracker<?>> tracker;

        private BannerClickListener(AdvertisingBanner banner, BannersListController adapter,
                AdsTracker<? extends AdsTracker<?>> tracker) {
            this.banner = banner;
            this.adapter = adapter;
            this.tracker = tracker;
        }

        @Override
        public void onClick(View v) {
            // The adapter is told about the close before the banner is removed, and the close
            // statistic is sent last.
            this.adapter.onBannerClosed();
            this.adapter.removeBanner(this.banner);
            this.tracker.close().send();
        }
    }

    /**
     * Item decoration that measures banner visibility on each list draw. In realtime mode it gives
     * each visible banner id one ViewVisibilityTracker and reports the banner when that tracker
     * fires. Otherwise it adds up the time a banner stays visible across consecutive draws and
     * reports it once BannerViewedPredicate accepts the total. It also remembers the furthest
     * visible position for the viewed-messages count.
     */
    private class BannerVisibilityDecorator extends RecyclerView.ItemDecoration implements BannerRemovedListener {
        /**
         * Null while the fragment is detached; with no listener nothing is reported as shown.
         */
        private BannerStatisticsListener listener;
        /**
         * Realtime trackers keyed by original item id; an id that already has an entry is not
         * given another tracker.
         */
        private final Map<Long, ViewVisibilityTracker> pendingBannerViews = new HashMap<>();
        /**
         * Ids already reported, checked so a banner is not reported twice until this state is
         * cleared.
         */
        private final Set<Long> shownBannerIds = new HashSet<>();
        private final BannerVisibilityFactory visibilityCalculator = new BannerVisibilityFactory();
        /**
         * Draw-based timers, one per banner id, holding the accumulated visible time and the
         * timestamp of the last draw that saw the banner.
         */
        private final Map<Long, BannerVisibility> bannerTimers = new HashMap<>();
        private final BannerViewedPredicate visibleTimePredicate = new BannerViewedPredicate();
        /**
         * Two sets swapped on every draw, so the previous draw's visible ids can be checked
         * without allocating a new set each frame.
         */
        private Set<Long> visibleInLastDraw = new HashSet<>();
        private Set<Long> visibleInThisDraw = new HashSet<>();
        /**
         * Set only while onDrawOver runs and nulled afterwards.
         */
        private LinearLayoutManager layoutManager;
        /**
         * Copied from the ads config on attach; chooses realtime trackers over draw-based timing.
         */
        private boolean isRealtime;
        private int firstVisiblePosition;
        private int lastVisiblePosition;
        /**
         * Largest last-visible position seen since the last reset, used by getLastTrackedPosition.
         */
        private int maxVisiblePosition;
        private int itemCount;

        /**
         * Does nothing unless the composite adapter is a BannersAdapterWrapper.
         */
        private void decorateVisibleBanners(RecyclerView parent) {
            BannersAdapterWrapper bannerWrapper = getBannersWrapper();
            if (bannerWrapper != null) {
                BannersAdapter bannersAdapter = bannerWrapper.getBannersAdapter();
                // -1 is what LinearLayoutManager returns when no item is visible.
                if (this.firstVisiblePosition != -1 && this.lastVisiblePosition != -1) {
                    List<Integer> bannerPositions = bannerWrapper.getBannerPositions(this.firstVisiblePosition, this.lastVisiblePosition);
                    int bannersCount = bannersAdapter.getItemCount();
                    for (Integer i : bannerPositions) {
                        int bannerPosition = i;
                        // The wrapper may report slots beyond the loaded banners; those have no
                        // banner to track.
                        if (bannerPosition < bannersCount) {
                            AdvertisingBanner banner = bannersAdapter.getBanner(bannerPosition);
                            // The converted position, not the banner index, is what
                            // trackBannerView compares with the visible bounds and passes to
                            // findViewByPosition.
                            int positionWithoutHeaders = bannerWrapper.toListPosition(bannerPosition);
                            // The visibility size thresholds are read from the configuration for
                            // each banner and passed to the factory together with the banner.
                            Configuration configuration = ConfigLocator.from(parent.getContext()).getConfiguration();
                            int height = configuration.getBannerVisibilityConfig().getHeight();
                            int width = configuration.getBannerVisibilityConfig().getWidth();
                            // Expired banners are neither timed nor reported.
                            if (!banner.isExpired()) {
                                trackBannerView(parent, this.visibilityCalculator.create(banner, height, width), positionWithoutHeaders, banner, bannersAdapter);
                            }
                        }
                    }
                }
            }
        }

        /**
         * A row counts only when it lies between the first and last indexes that pass the percent
         * check and the list adapter gives it an id other than -1. That id is unwrapped to the
         * original id, which is the key in every map and set here.
         */
        private void trackBannerView(RecyclerView parent, BannerVisibility bannerTiming, int position, AdvertisingBanner banner, BannersAdapter bannersAdapter) {
            int visibilityPercent = bannerTiming.getVisibilityPercent();
            int firstVisibleIndex = getFirstVisibleIndex(visibilityPercent);
            int lastVisibleIndex = getLastVisibleIndex(visibilityPercent);
            if (this.layoutManager != null && position >= firstVisibleIndex && position <= lastVisibleIndex && parent.getAdapter().getItemId(position) != -1) {
                long bannerId = AdapterWrapper.getOriginalItemId(parent.getAdapter().getItemId(position));
                this.visibleInThisDraw.add(bannerId);
                // Realtime path: one tracker per id calls markBannerShown once its own time and
                // percent thresholds are met; if the row has no view yet, the tracker is stored
                // but not started.
                if (this.isRealtime) {
                    if (!this.pendingBannerViews.containsKey(bannerId)) {
                        ViewVisibilityTracker.Builder builder = new ViewVisibilityTracker.Builder();
                        builder.setMinVisibleTime(bannerTiming.getMinVisibleTime());
                        builder.setVisibilityPercent(bannerTiming.getVisibilityPercent());
                        ViewVisibilityTracker timer = new ViewVisibilityTracker(builder);
                        timer.setOnVisibleListener(() -> markBannerShown(bannerId, bannersAdapter, banner));
                        this.pendingBannerViews.put(bannerId, timer);
                        View bannerView = this.layoutManager.findViewByPosition(position);
                        if (bannerView != null) {
                            timer.track(bannerView);
                        }
                    }
                } else if (this.bannerTimers.containsKey(bannerId)) {
                    // Draw-based path for a banner already timed. Example: seen at t=1000 and
                    // again in the next draw at t=1400, it gains 400 ms; if a draw in between did
                    // not show it, the gap is not added and the timestamp restarts at the new
                    // time.
                    BannerVisibility existingTimer = this.bannerTimers.get(bannerId);
                    // Time is added only when the banner was also visible in the previous draw.
                    if (this.visibleInLastDraw.contains(bannerId)) {
                        existingTimer.addVisibleTime(System.currentTimeMillis() - existingTimer.getLastVisibleTimestamp());
                    }
                    existingTimer.setLastVisibleTimestamp(System.currentTimeMillis());
                    // Reported at most once per id until clearVisibility or removeBannerState
                    // drops the mark, and only while a listener is attached.
                    if (this.listener != null && !this.shownBannerIds.contains(bannerId)) {
                        if (this.visibleTimePredicate.test(existingTimer)) {
                            this.shownBannerIds.add(bannerId);
                            this.listener.onBannerHidden(bannerId);
                            bannersAdapter.pruneSelection(banner);
                        }
                    }
                } else {
                    // The first sighting only stamps the time; no visible time is counted until a
                    // later draw sees the banner again.
                    bannerTiming.setLastVisibleTimestamp(System.currentTimeMillis());
                    this.bannerTimers.put(bannerId, bannerTiming);
                }
            }
        }

        // Visible height of the item relative to the middle item, in percent.
        private boolean isItemVisibleEnough(int position, int groupMiddlePosition, int visibilityPercent) {
            // An item without a laid-out view does not count as visible.
            View itemView = this.layoutManager.findViewByPosition(position);
            if (itemView == null) {
                return false;
            }
            Rect itemRect = new Rect();
            itemView.getLocalVisibleRect(itemRect);
            Rect rect = new Rect();
            this.layoutManager.findViewByPosition(groupMiddlePosition).getLocalVisibleRect(rect);
            // Example: 120 px of the edge item visible against a 200 px middle item gives 60,
            // which passes a 50 percent threshold.
            return (((double) itemRect.height()) / ((double) rect.height())) * 100.0d >= ((double) visibilityPercent);
        }

        private int getMiddlePosition() {
            // Integer average, so first 3 and last 10 give 6.
            return (this.firstVisiblePosition + this.lastVisiblePosition) / 2;
        }

        private int getFirstVisibleIndex(int visibilityPercent) {
            int middlePosition = getMiddlePosition();
            // A first item that is not visible enough is excluded by moving the bound one row
            // down.
            return isItemVisibleEnough(this.firstVisiblePosition, middlePosition, visibilityPercent) ? this.firstVisiblePosition : this.firstVisiblePosition + 1;
        }

        private int getLastVisibleIndex(int visibilityPercent) {
            int middlePosition = getMiddlePosition();
            // In the same way, a last item that is not visible enough moves the bound one row up.
            return isItemVisibleEnough(this.lastVisiblePosition, middlePosition, visibilityPercent) ? this.lastVisiblePosition : this.lastVisiblePosition - 1;
        }

        /**
         * Drops draw-based timers and shown marks; realtime trackers and the two draw sets are
         * left untouched.
         */
        private void clearVisibility() {
            this.bannerTimers.clear();
            this.shownBannerIds.clear();
        }

        /**
         * Called when a banner leaves the list, so its timer and shown mark do not linger.
         */
        private void removeBannerState(long bannerId) {
            this.bannerTimers.remove(Long.valueOf(bannerId));
            this.shownBannerIds.remove(bannerId);
        }

        /**
         * Returns a new set and leaves the map unchanged.
         */
        private Set<Long> filterBannerIds(Map<Long, BannerVisibility> bannerTimers, Predicate<BannerVisibility> predicate) {
            Set<Long> filteredBannerIds = new HashSet<>();
            for (Map.Entry<Long, BannerVisibility> pair : bannerTimers.entrySet()) {
                if (predicate.test(pair.getValue())) {
                    filteredBannerIds.add(pair.getKey());
                }
            }
            return filteredBannerIds;
        }

        private Set<Long> getShownBannerIds() {
            // Realtime returns the live set itself, so a later clearVisibility empties what the
            // caller holds; draw-based mode builds a fresh set from the timers that pass the
            // viewed predicate.
            return this.isRealtime ? this.shownBannerIds : filterBannerIds(this.bannerTimers, new BannerViewedPredicate());
        }

        /**
         * Tracker callback; it does nothing while no listener is attached, so the banner is not
         * marked shown in that case.
         */
        private void markBannerShown(long bannerId, BannersAdapter bannersAdapter, AdvertisingBanner banner) {
            if (this.listener != null) {
                this.shownBannerIds.add(bannerId);
                this.listener.onBannerHidden(bannerId);
                bannersAdapter.pruneSelection(banner);
            }
        }

        @Override
        public void onBannerRemoved(AdvertisingBanner banner) {
            removeBannerState(banner.getId());
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Skips draws during structure changes or list animations, when positions and view
            // bounds are not settled; parent must be a MailList.
            if (!state.didStructureChange() && !((MailList) parent).isAnimating()) {
                try {
                    // Throws ClassCastException for any other layout manager; the finally block
                    // clears the field either way.
                    this.layoutManager = getLinearLayoutManager(parent);
                    super.onDrawOver(c, parent, state);
                    this.firstVisiblePosition = this.layoutManager.findFirstVisibleItemPosition();
                    this.lastVisiblePosition = this.layoutManager.findLastVisibleItemPosition();
                    this.itemCount = this.layoutManager.getItemCount();
                    // Keeps the furthest last-visible position.
                    if (this.lastVisiblePosition > this.maxVisiblePosition) {
                        this.maxVisiblePosition = this.lastVisiblePosition;
                    }
                    // Swap and clear: this draw's set from last time becomes the previous set, and
                    // the old previous set is emptied and reused for this draw.
                    Set<Long> previousDraw = this.visibleInLastDraw;
                    this.visibleInLastDraw = this.visibleInThisDraw;
                    this.visibleInThisDraw = previousDraw;
                    this.visibleInThisDraw.clear();
                    decorateVisibleBanners(parent);
                    // The banner list controller is told the new visible range after tracking.
                    getBannerAdapter().onVisibleRangeChanged(this.firstVisiblePosition, this.lastVisiblePosition);
                } finally {
                    this.layoutManager = null;
                }
            }
        }

        BannersAdapterWrapper getBannersWrapper() {
            // Null when the composite adapter carries no banners, which turns
            // decorateVisibleBanners into a no-op.
            AdapterWrapper adapterWrapper = getAdapterWrapper();
            return adapterWrapper instanceof BannersAdapterWrapper ? (BannersAdapterWrapper) adapterWrapper : null;
        }

        AdapterWrapper<? extends BannersListController> getAdapterWrapper() {
            // Unchecked cast of whatever adapter the current folder controller exposes.
            return (AdapterWrapper<? extends BannersListController>) BaseAdvertisingFragment.this.getFolderController().getCompositeAdapter();
        }

        BannersListController getBannerAdapter() {
            return (BannersListController) getAdapterWrapper().getListener();
        }

        LinearLayoutManager getLinearLayoutManager(RecyclerView parent) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return (LinearLayoutManager) layoutManager;
            }
            throw new ClassCastException("MailsListItemDecorator should be used for recyclerView with LinearLayoutManager only");
        }

        public int getLastTrackedPosition() {
            // An empty list reports 0; otherwise the position becomes a count, so a max position
            // of 14 gives 15.
            if (this.itemCount == 0) {
                return 0;
            }
            return this.maxVisiblePosition + 1;
        }

        /**
         * Called from onAttach; the realtime flag decides the tracking path for every later draw.
         */
        public void attach(BannerStatisticsListener listener, boolean realtimeStatistics) {
            this.listener = listener;
            this.isRealtime = realtimeStatistics;
        }

        public void detach() {
            this.listener = null;
        }

        public void resetPosition() {
            // Only the furthest position is reset; timers and shown ids stay.
            this.maxVisiblePosition = 0;
        }
    }

    /**
     * Logs the provider type name, or the text "null" when no provider is set; abort always
     * returns false, so the value is always logged.
     */
    public static class BannerProviderTypeEvaluator implements LogEvaluator<AdvertisingBanner> {
        @Override
        public String evaluate(AdvertisingBanner data) {
            AdsProvider currentProvider = data.getCurrentProvider();
            return currentProvider == null ? "null" : currentProvider.getType().name();
        }

        @Override
        public boolean abort() {
            return false;
        }
    }

    /**
     * Only providers of type RB_SERVER_CAROUSEL report "true" or "false" for a non-empty
     * disclaimer description; other providers give an empty string.
     */
    public static class DisclaimerDescriptionEvaluator implements LogEvaluator<BannersAdapter.BannerHolder> {
        @Override
        public String evaluate(BannersAdapter.BannerHolder data) {
            AdsProvider currentProvider = data.getBanner().getCurrentProvider();
            if (currentProvider == null) {
                return "null";
            }
            if (currentProvider.getType() == AdsProvider.Type.RB_SERVER_CAROUSEL) {
                return String.valueOf(!TextUtils.isEmpty(currentProvider.getDisclaimerDescription()));
            }
            return "";
        }

        @Override
        public boolean abort() {
            return false;
        }
    }

    /**
     * Same rule as the description evaluator, applied to the disclaimer title.
     */
    public static class DisclaimerTitleEvaluator implements LogEvaluator<BannersAdapter.BannerHolder> {
        @Override
        public String evaluate(BannersAdapter.BannerHolder data) {
            AdsProvider currentProvider = data.getBanner().getCurrentProvider();
            if (currentProvider == null) {
                return "null";
            }
            if (currentProvider.getType() == AdsProvider.Type.RB_SERVER_CAROUSEL) {
                return String.valueOf(!TextUtils.isEmpty(currentProvider.getDisclaimerTitle()));
            }
            return "";
        }

        @Override
        public boolean abort() {
            return false;
        }
    }

    /**
     * String form of the holder id; never aborts.
     */
    public static class HolderIdEvaluator implements LogEvaluator<BannersAdapter.BannerHolder> {
        @Override
        public String evaluate(BannersAdapter.BannerHolder data) {
            return String.valueOf(data.getHolderId());
        }

        @Override
        public boolean abort() {
            return false;
        }
    }

    /**
     * Returns the provider's placement id as is, or the text "null" when there is no provider.
     */
    public static class PlacementIdEvaluator implements LogEvaluator<BannersAdapter.BannerHolder> {
        @Override
        public String evaluate(BannersAdapter.BannerHolder data) {
            AdsProvider currentProvider = data.getBanner().getCurrentProvider();
            if (currentProvider == null) {
                return "null";
            }
            return currentProvider.getPlacementId();
        }

        @Override
        public boolean abort() {
            return false;
        }
    }

    /**
     * Same output as BannerProviderTypeEvaluator, but reads the banner from a holder.
     */
    public static class ProviderTypeEvaluator implements LogEvaluator<BannersAdapter.BannerHolder> {
        @Override
        public String evaluate(BannersAdapter.BannerHolder data) {
            AdsProvider currentProvider = data.getBanner().getCurrentProvider();
            return currentProvider == null ? "null" : currentProvider.getType().name();
        }

        @Override
        public boolean abort() {
            return false;
        }
    }

    // Rounds counts above 60 down into buckets and caps them at 360; a zero count is not reported.
    public static class ViewedMessagesCountEvaluator implements LogEvaluator<Integer> {
        /**
         * Set by each evaluate call, so abort reflects only the most recent input.
         */
        private boolean aborted;

        @Override
        public String evaluate(Integer data) {
            // Zero marks the result as aborted and returns null, so the caller skips sending.
            if (data.intValue() == 0) {
                this.aborted = true;
                return null;
            }
            this.aborted = false;
            // Examples: 73 becomes 60 + (13 / 5) * 5 = 70, 237 becomes 160 + (77 / 10) * 10 = 230,
            // and 500 becomes 360; counts up to 60, negatives included, pass unchanged.
            if (data.intValue() > 60 && data.intValue() <= 160) {
                data = Integer.valueOf(60 + (((data.intValue() - 60) / 5) * 5));
            } else if (data.intValue() > 160 && data.intValue() <= 360) {
                data = Integer.valueOf(160 + (((data.intValue() - 160) / 10) * 10));
            } else if (data.intValue() > 360) {
                data = Integer.valueOf(360);
            }
            return String.valueOf(data);
        }

        @Override
        public boolean abort() {
            return this.aborted;
        }
    }

    private AdsManager getAdsManager() {
        return getDataManager().getAdsManager();
    }

    private String describeAdsCard(BannerContent bannerContent) {
        // "true" when the target is an AdsCard, and "false" otherwise, including a null target.
        return String.valueOf(bannerContent.getTarget() instanceof AdsCard);
    }

    private void removeDecorator() {
        // Decorations are invalidated before removal, and the decoration stops receiving
        // banner-removed callbacks along with it.
        getRecyclerView().invalidateItemDecorations();
        getRecyclerView().removeItemDecoration(this.decorator);
        getListCallbacks().removeBannerRemovedListener(this.decorator);
    }

    private void sendSeenBanners(boolean clearState) {
        // Ids are copied into an array before any clearing, since in realtime mode this is the
        // live set.
        Set<Long> shownBanners = this.decorator.getShownBannerIds();
        // One shown statistic covers every collected id, and it is sent even when the set is
        // empty.
        getAdsManager().getStatistics(getAdLocation().getType()).forBanners(shownBanners.toArray(new Long[shownBanners.size()])).shown().send();
        // When true, the decoration's timers and shown marks are dropped, so these banners are not
        // reported again from that state.
        if (clearState) {
            clearDecoratorState();
        }
    }

    private void addDecorator() {
        // Pairs with removeDecorator; it also registers for banner-removed callbacks so stale
        // timers are dropped.
        getRecyclerView().addItemDecoration(this.decorator);
        getListCallbacks().addBannerRemovedListener(this.decorator);
    }

    private void clearDecoratorState() {
        this.decorator.clearVisibility();
    }

    private AdvertisingContentInfo createBannerContentInfo() {
        // Pixel size of the whole display, not of the list view.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        BannersAdvertisingContentInfo.ScreenOrientation screenOrientation = BannersAdvertisingContentInfo.ScreenOrientation.PORTRAIT;
        // 2 is Configuration.ORIENTATION_LANDSCAPE; every other value is sent as portrait.
        if (getResources().getConfiguration().orientation == 2) {
            screenOrientation = BannersAdvertisingContentInfo.ScreenOrientation.LANDSCAPE;
        }
        return new BannersAdvertisingContentInfo(getAdLocation()).withMailListSize(screenWidth, screenHeight, screenOrientation);
    }

    protected String getMailFolderKey() {
        return getFolderController().getFolderKey();
    }

    protected boolean isDarkTheme() {
        return DarkThemeUtils.isDarkThemeEnabled(getContext());
    }

    protected void reloadAds() {
        // Loads only while the fragment is added, ads are enabled in settings and the user is
        // authorized; the result comes back through onSuccess or onError.
        if (isAdded() && BaseSettingsActivity.isAdsEnabled(requireContext()) && AuthHelper.isAuthorized(requireContext())) {
            getAdsManager().getContentLoader().load(createBannerContentInfo(), this);
        }
    }

    protected void resetAdsState() {
        // Order matters: seen banners are reported before the list loses them, and the viewed
        // count is read before resetPosition zeroes it.
        hideBanners();
        getListCallbacks().clearBanners();
        getListCallbacks().invalidateBanners();
        sendViewedMessagesCount(this.decorator.getLastTrackedPosition());
        this.decorator.resetPosition();
    }

    @Override
    public void onBannerHidden(long bannerId) {
        // Sends a shown statistic for one banner; the decoration calls this when a banner passes
        // its visibility check.
        getAdsManager().getStatistics(getAdLocation().getType()).forBanners(bannerId).shown().send();
    }

    protected void hideBanners() {
        sendSeenBanners(true);
    }

    @Override
    public View.OnClickListener createBannerClickListener(AdvertisingBanner banner) {
        // The tracker is created from the banner's current provider at this moment.
        return new BannerClickListener(banner, getListCallbacks(), getAdsManager().getStatistics(getAdLocation().getType()).track(banner.getCurrentProvider()));
    }

    public void sendViewedMessagesCount(int count) {
        ViewedMessagesCountEvaluator evaluator = new ViewedMessagesCountEvaluator();
        // evaluate must run before abort, because abort reports the state set by that call.
        String evaluate = evaluator.evaluate(Integer.valueOf(count));
        if (!evaluator.abort()) {
            MailAppDependencies.analytics(getContext()).sendViewedMessagesCountAnalytic(evaluate);
        }
    }

    @Override
    protected void disableEditMode(DisablingEditModeReason reason, boolean allowRefresh) {
        // The list callbacks follow the fragment's edit mode after the base class has switched it.
        super.disableEditMode(reason, allowRefresh);
        getListCallbacks().setEditMode(false, allowRefresh);
    }

    @Override
    protected void enableEditMode(EnablingEditModeReason reason, boolean allowRefresh) {
        super.enableEditMode(reason, allowRefresh);
        getListCallbacks().setEditMode(true, allowRefresh);
    }

    @Override
    protected void detachController(FolderController controller) {
        super.detachController(controller);
        // Banners are invalidated once the controller is detached.
        getListCallbacks().invalidateBanners();
    }

    @Override
    public void onMessageClicked(ListItemViewHolder<MailItemViews, ? extends MailItem<?>> holder) {
        super.onMessageClicked(holder);
        // Logs the click with the folder key, the subclass's analytics folder name and the
        // evaluated holder.
        MailAppDependencies.analytics(getContext()).onMailHeaderViewHolderClick(getMailFolderKey(), getAnalyticsFolder(), new MailsAbstractFragment.MailItemLogEvaluator().evaluate(holder));
    }

    protected abstract String getAnalyticsFolder();

    @Override
    protected void onPullRefresh() {
        super.onPullRefresh();
        // The ads reload starts and the decoration is removed; onSuccess adds it back when new
        // content arrives.
        reloadAds();
        removeDecorator();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read once per attach, so a config change takes effect only on the next attach.
        boolean isRealtime = ConfigLocator.from(context).getConfiguration().getAdsConfig().isRealtimeStatistics();
        this.decorator.attach(this, isRealtime);
    }

    protected abstract AdLocation getAdLocation();

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops reporting while detached; timers are kept.
        this.decorator.detach();
    }

    @Override
    public void onError() {
        // Seen banners are reported even when the fragment is no longer added, but the list is
        // cleared only while it is.
        hideBanners();
        if (isAdded()) {
            getListCallbacks().clearBanners();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideBanners();
        // Buffered statistics are flushed so reports are not held across the pause.
        getAdsManager().getStatistics(getAdLocation().getType()).flush();
        cancelPendingActions();
    }

    @Override
    public void onStart() {
        super.onStart();
        reloadAds();
        // Folder changes trigger reloadAds through the same listener that onStop removes.
        getDataManager().setFolderChangeListener(this.reloadListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports how far the list was scrolled; the furthest position is not reset here.
        sendViewedMessagesCount(this.decorator.getLastTrackedPosition());
        getDataManager().clearFolderChangeListener(this.reloadListener);
    }

    @Override
    public void onSuccess(AdvertisingContent result) {
        // Other content types are ignored.
        if (result instanceof BannersContent) {
            BannersContent content = (BannersContent) result;
            // The seen state of the old banners is reported and cleared before the new content
            // replaces them.
            hideBanners();
            if (isAdded()) {
                addDecorator();
                getListCallbacks().setBannersContent(content);
            }
        }
    }

    protected abstract class BaseMessagesControllerListener implements FolderController.ItemsListener {
        @Override
        public void onItemsCountChanged(long count) {
            BaseAdvertisingFragment fragment = BaseAdvertisingFragment.this;
            // The count is narrowed to int for the statistics.
            fragment.getAdsManager().getStatistics(fragment.getAdLocation().getType()).setItemsCount((int) count);
        }

        @Override
        public void onItemsRefreshed() {}
    }
}
