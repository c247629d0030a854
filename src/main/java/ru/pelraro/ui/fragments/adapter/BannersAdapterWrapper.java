/*
 * Merges three kinds of rows into one RecyclerView adapter: the mails adapter's items, the banners
 * adapter's items placed at their requested positions, and the rows of inserted adapters placed by
 * their BannerPositions. A lazily built list of Row records maps each list position to its source
 * adapter and the position inside it. That list is dropped on refresh, on any change to the mails
 * or an inserted adapter, and on banner changes, and it is rebuilt when the item counts change.
 * The sources' view types and item ids are remapped so they do not collide, and holder creation
 * and binding are routed back through the same Row. Banner changes arrive through the
 * BannersListController methods, which also notify the removed-banner listeners and the adapter
 * callback.
 */
package ru.pelraro.ui.fragments.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.logic.folders.FolderController;

/**
 * Shows the banners of a {@link BannersAdapter} among the items of the mail list adapter, and the
 * rows of adapters inserted with {@link #insertAdapter} (a thread's header, for example). A banner
 * goes to the row it asks for (AdvertisingBanner.getPosition()) among the mails and banners, or
 * right after the banner before it when that row is taken; a banner whose row lies past the end of
 * the mails is not shown. It is its own {@link BannersListController}, and the list's composite
 * adapter ({@link FolderController.CompositeAdapter}).
 */
public class BannersAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AdapterWrapper<BannersListController>, BannersListController, FolderController.CompositeAdapter {

    /**
     * Banner view types are this base plus the banners adapter's type (0 or 1), and inserted types
     * follow from base + VIEW_TYPES. Mail view types pass through unchanged, so they must lie
     * outside that range.
     */
    static final int VIEW_TYPE_BANNER = Integer.MIN_VALUE;
    /**
     * Passed with each id to AdapterWrapper.getWrappedItemId; inserted adapters bring their own
     * index.
     */
    private static final int MAILS_ADAPTER_INDEX = 0;
    private static final int BANNERS_ADAPTER_INDEX = 1;

    /** Told when the banner rows of the list have changed. */
    public interface AdapterCallback {
        void onBannersChanged();
    }

    /** Makes and binds the rows of an adapter whose rows are shown inside the wrapper. */
    public static class AdapterDelegate {
        /**
         * Kept raw so any holder type can be passed to onBindViewHolder; the caller must hand it a
         * holder that this adapter created.
         */
        @SuppressWarnings("rawtypes")
        private final RecyclerView.Adapter adapter;

        public AdapterDelegate(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
        }

        public RecyclerView.Adapter<?> getAdapter() {
            return adapter;
        }

        int getItemCount() {
            return adapter.getItemCount();
        }

        int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            adapter.onBindViewHolder(holder, position);
        }
    }

    /** The rows of an inserted adapter: where they go and the ids they have. */
    private static class InsertedAdapter {
        /**
         * Holds the index used in the item ids, the id source, the placement rule and the delegate
         * that creates and binds the rows.
         */
        final int adapterIndex;
        final ItemIdProviders.AdapterItemIdProvider<?, ?> ids;
        final BannerPositions positions;
        final AdapterDelegate delegate;

        InsertedAdapter(int adapterIndex, ItemIdProviders.AdapterItemIdProvider<?, ?> ids, BannerPositions positions,
                AdapterDelegate delegate) {
            this.adapterIndex = adapterIndex;
            this.ids = ids;
            this.positions = positions;
            this.delegate = delegate;
        }
    }

    /** One row of the list: a mail, a banner or a row of an inserted adapter, with its position there. */
    private static class Row {
        /**
         * The kinds tell getItemViewType, getItemId and onBindViewHolder which source to ask.
         */
        static final int MAIL = 0;
        static final int BANNER = 1;
        static final int INSERTED = 2;

        final int kind;
        /**
         * The position inside the source: the mail index, the banner index in the banners adapter,
         * or the inserted adapter's own position.
         */
        final int position;
        final InsertedAdapter inserted;

        Row(int kind, int position, InsertedAdapter inserted) {
            this.kind = kind;
            this.position = position;
            this.inserted = inserted;
        }
    }

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mailsAdapter;
    private final BannersAdapter bannersAdapter;
    private final AdapterCallback adapterCallback;
    private final AdapterDelegate insertedDelegate;
    private final List<InsertedAdapter> insertedAdapters = new ArrayList<>();
    /**
     * A CopyOnWriteArrayList, so a listener may add or remove listeners while being notified
     * without disturbing the loop.
     */
    private final List<BannerRemovedListener> removedListeners = new CopyOnWriteArrayList<>();
    /**
     * Maps a wrapper view type to {index in insertedAdapters, inner view type}. Entries are added
     * on first use and never dropped.
     */
    private final Map<Integer, int[]> insertedViewTypes = new HashMap<>();
    /**
     * Any kind of change in the mails adapter or an inserted adapter drops the rows and redraws
     * everything; finer notifications are not passed on.
     */
    private final RecyclerView.AdapterDataObserver changesObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            refresh();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refresh();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refresh();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            refresh();
        }
    };
    /**
     * Null means the rows are rebuilt on next use.
     */
    private List<Row> rows;
    /**
     * A fingerprint of the three item counts at the last build.
     */
    private long rowsCounts;
    /**
     * Set by onBannerClosed and consumed by the next removeBanner call, whichever banner that call
     * removes.
     */
    private boolean animateNextRemoval;

    public BannersAdapterWrapper(RecyclerView.Adapter<?> mailsAdapter, BannersAdapter bannersAdapter) {
        this(mailsAdapter, bannersAdapter, null, null);
    }

    /**
     * @param adapterCallback  told when the banner rows change; may be null
     * @param insertedDelegate makes the rows of the adapter it wraps when that adapter is inserted
     *                         with {@link #insertAdapter}; may be null
     */
    public BannersAdapterWrapper(RecyclerView.Adapter<?> mailsAdapter, BannersAdapter bannersAdapter,
            AdapterCallback adapterCallback, AdapterDelegate insertedDelegate) {
        this.mailsAdapter = mailsAdapter;
        this.bannersAdapter = bannersAdapter;
        this.adapterCallback = adapterCallback;
        this.insertedDelegate = insertedDelegate;
        // Follows the mails adapter's stable-id setting. It is set here, before any observer
        // registers on the wrapper, because RecyclerView refuses the change once observers exist.
        setHasStableIds(mailsAdapter.hasStableIds());
        // From now on any change to the mails drops the rows through changesObserver.
        mailsAdapter.registerAdapterDataObserver(changesObserver);
        // From now on the banners adapter reports ad failures and removals to this wrapper.
        bannersAdapter.setListController(this);
    }

    /**
     * Shows the rows of the adapter of {@code ids} in this list, where {@code positions} puts
     * them; their ids carry {@code adapterIndex} (see {@link AdapterWrapper}). Call
     * {@link #refresh()} afterwards.
     */
    public void insertAdapter(int adapterIndex, ItemIdProviders.AdapterItemIdProvider<?, ?> ids, BannerPositions positions) {
        RecyclerView.Adapter<?> adapter = ids.getAdapter();
        // The delegate given to the constructor is reused when it wraps this same adapter object;
        // otherwise a plain delegate is created.
        AdapterDelegate delegate = insertedDelegate != null && insertedDelegate.getAdapter() == adapter
                ? insertedDelegate : new AdapterDelegate(adapter);
        insertedAdapters.add(new InsertedAdapter(adapterIndex, ids, positions, delegate));
        adapter.registerAdapterDataObserver(changesObserver);
    }

    /** Lays the rows out again from the adapters' current items and redraws the list. */
    public void refresh() {
        rows = null;
        notifyDataSetChanged();
    }

    public BannersAdapter getBannersAdapter() {
        return bannersAdapter;
    }

    @Override
    public BannersListController getListener() {
        return this;
    }

    /** The mail list adapter whose items this one shows. */
    @Override
    public RecyclerView.Adapter<?> getWrappedAdapter() {
        return mailsAdapter;
    }

    /** The rows, laid out again when an adapter's item count has changed since (or on refresh). */
    private List<Row> getRows() {
        int insertedCount = 0;
        for (InsertedAdapter inserted : insertedAdapters) {
            insertedCount += inserted.delegate.getItemCount();
        }
        // Packs the counts into one long: mails shifted 40 bits and banners 20 bits, XORed with
        // the inserted total. Example: 5 mails, 2 banners and 1 inserted row give 5·2^40 ^ 2·2^20
        // ^ 1. While each count stays below 2^20, each lands in its own bits.
        long counts = ((long) mailsAdapter.getItemCount() << 40) ^ ((long) bannersAdapter.getItemCount() << 20) ^ insertedCount;
        // Equal counts reuse the rows, so a change that keeps every count the same needs rows set
        // to null (refresh, onBannersChanged or the observer).
        if (rows == null || counts != rowsCounts) {
            rows = buildRows();
            rowsCounts = counts;
        }
        return rows;
    }

    private List<Row> buildRows() {
        List<Row> result = new ArrayList<>();
        int mailsCount = mailsAdapter.getItemCount();
        int mail = 0;
        int previousBanner = -1;
        for (int i = 0; i < bannersAdapter.getItemCount(); i++) {
            // A banner never goes before or onto the row of the banner before it: two banners that
            // both ask for row 3 get rows 3 and 4.
            int position = Math.max(bannersAdapter.getBanner(i).getPosition(), previousBanner + 1);
            // Every row before the banner is a mail or an earlier banner.
            if (position > mailsCount + i) {
                // Example: with 2 mails and banners asking for rows 0 and 5, the first goes at row
                // 0. The second needs row 5 > 2 + 1, so it and every banner after it are left out.
                break;
            }
            // Fills with mails up to the banner's row; result.size() counts the mails and banners
            // placed so far.
            while (result.size() < position) {
                result.add(new Row(Row.MAIL, mail++, null));
            }
            result.add(new Row(Row.BANNER, i, null));
            previousBanner = position;
        }
        while (mail < mailsCount) {
            result.add(new Row(Row.MAIL, mail++, null));
        }
        // Each inserted adapter is merged into the rows built so far, in insertion order, so a
        // later adapter's positions also count the earlier inserted rows.
        for (InsertedAdapter inserted : insertedAdapters) {
            List<Row> others = result;
            result = new ArrayList<>();
            int count = inserted.delegate.getItemCount();
            int other = 0;
            for (int k = 0; k < count; k++) {
                // Example: with 4 other rows, start 1, interval 2 and 2 inserted rows, the order
                // is others[0], I0, others[1], others[2], I1, others[3].
                int before = inserted.positions.getRowBefore(k, others.size());
                while (other < before) {
                    result.add(others.get(other++));
                }
                result.add(new Row(Row.INSERTED, k, inserted));
            }
            while (other < others.size()) {
                result.add(others.get(other++));
            }
        }
        return result;
    }

    /** The list rows of the shown banners, in banner order. */
    private List<Integer> getShownBannerListPositions() {
        List<Integer> positions = new ArrayList<>();
        List<Row> all = getRows();
        for (int row = 0; row < all.size(); row++) {
            if (all.get(row).kind == Row.BANNER) {
                positions.add(row);
            }
        }
        return positions;
    }

    /** The list position of the banner at this position of the banners adapter. */
    public int toListPosition(int bannerPosition) {
        // Shown banners are the first ones in order, so the index must be below their count;
        // otherwise get throws IndexOutOfBoundsException.
        return getShownBannerListPositions().get(bannerPosition);
    }

    /** The banners-adapter positions of the shown banners whose list positions lie in [first, last]. */
    public List<Integer> getBannerPositions(int firstListPosition, int lastListPosition) {
        List<Integer> result = new ArrayList<>();
        List<Integer> positions = getShownBannerListPositions();
        // The index into the shown positions equals the banners-adapter index, because the shown
        // banners are a leading run of the banners in order.
        for (int i = 0; i < positions.size(); i++) {
            int position = positions.get(i);
            if (position >= firstListPosition && position <= lastListPosition) {
                result.add(i);
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return getRows().size();
    }

    @Override
    public int getItemViewType(int position) {
        Row row = getRows().get(position);
        if (row.kind == Row.BANNER) {
            // Maps a banner row to VIEW_TYPE_BANNER + 0 or + 1.
            return VIEW_TYPE_BANNER + bannersAdapter.getItemViewType(row.position);
        }
        if (row.kind == Row.INSERTED) {
            // An inserted row's type is keyed by its adapter's index in insertedAdapters and its
            // inner view type.
            return getInsertedViewType(insertedAdapters.indexOf(row.inserted), row.inserted.delegate.getItemViewType(row.position));
        }
        return mailsAdapter.getItemViewType(row.position);
    }

    /** The view types of inserted rows count up from just above the banners'. */
    private int getInsertedViewType(int insertedIndex, int innerViewType) {
        // Searches linearly for the pair. A new pair gets the next free type: the first becomes
        // VIEW_TYPE_BANNER + 2, the next + 3.
        for (Map.Entry<Integer, int[]> entry : insertedViewTypes.entrySet()) {
            if (entry.getValue()[0] == insertedIndex && entry.getValue()[1] == innerViewType) {
                return entry.getKey();
            }
        }
        int viewType = VIEW_TYPE_BANNER + BannersAdapter.VIEW_TYPES + insertedViewTypes.size();
        insertedViewTypes.put(viewType, new int[]{insertedIndex, innerViewType});
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        Row row = getRows().get(position);
        long id;
        int adapterIndex;
        if (row.kind == Row.BANNER) {
            id = bannersAdapter.getItemId(row.position);
            adapterIndex = BANNERS_ADAPTER_INDEX;
        } else if (row.kind == Row.INSERTED) {
            Object insertedId = row.inserted.ids.provideId(row.position);
            // A Number id is used as it is; any other object gives its hashCode, and null gives
            // NO_ID.
            id = insertedId instanceof Number ? ((Number) insertedId).longValue()
                    : insertedId == null ? RecyclerView.NO_ID : insertedId.hashCode();
            adapterIndex = row.inserted.adapterIndex;
        } else {
            id = mailsAdapter.getItemId(row.position);
            adapterIndex = MAILS_ADAPTER_INDEX;
        }
        // NO_ID stays NO_ID, so an item without an id is not given a combined one.
        return id == RecyclerView.NO_ID ? RecyclerView.NO_ID : AdapterWrapper.getWrappedItemId(adapterIndex, id);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Creation is routed by type alone: first the banner range, then the inserted-type map,
        // then the mails adapter for anything else.
        if (viewType >= VIEW_TYPE_BANNER && viewType < VIEW_TYPE_BANNER + BannersAdapter.VIEW_TYPES) {
            return bannersAdapter.onCreateViewHolder(parent, viewType - VIEW_TYPE_BANNER);
        }
        int[] inserted = insertedViewTypes.get(viewType);
        if (inserted != null) {
            // inserted[0] indexes insertedAdapters as it stood when the type was first handed out.
            return insertedAdapters.get(inserted[0]).delegate.onCreateViewHolder(parent, inserted[1]);
        }
        return mailsAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Row row = getRows().get(position);
        if (row.kind == Row.BANNER) {
            // The cast holds because banner view types only ever create BannersAdapter holders.
            bannersAdapter.onBindViewHolder((BannersAdapter.BannerHolder) holder, row.position);
        } else if (row.kind == Row.INSERTED) {
            row.inserted.delegate.onBindViewHolder(holder, row.position);
        } else {
            mailsAdapter.onBindViewHolder(holder, row.position);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only banner holders are passed on; the mails and inserted adapters are not told of
        // attach or recycle here.
        if (holder instanceof BannersAdapter.BannerHolder) {
            bannersAdapter.onViewAttachedToWindow((BannersAdapter.BannerHolder) holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof BannersAdapter.BannerHolder) {
            bannersAdapter.onViewRecycled((BannersAdapter.BannerHolder) holder);
        }
    }

    private void onBannersChanged() {
        // Drops the rows so the next access rebuilds them, then informs the callback.
        rows = null;
        if (adapterCallback != null) {
            adapterCallback.onBannersChanged();
        }
    }

    /** Content for another folder than the banners adapter's (a late load) is ignored. */
    @Override
    public void setBannersContent(BannersContent content) {
        if (!bannersAdapter.isContentFor(content)) {
            return;
        }
        // Copied before setBanners, because getBanners is a live view of the list that setBanners
        // replaces.
        List<AdvertisingBanner> old = new ArrayList<>(bannersAdapter.getBanners());
        bannersAdapter.setBanners(content.getBanners());
        for (AdvertisingBanner banner : old) {
            // A banner counts as removed only when the new list has no equal banner, so one kept
            // across the update is not reported.
            if (bannersAdapter.indexOf(banner) == -1) {
                notifyBannerRemoved(banner);
            }
        }
        // Both the rows and the whole list are refreshed, since every later row's position may
        // shift.
        onBannersChanged();
        notifyDataSetChanged();
    }

    @Override
    public void clearBanners() {
        List<AdvertisingBanner> old = new ArrayList<>(bannersAdapter.getBanners());
        bannersAdapter.clear();
        for (AdvertisingBanner banner : old) {
            notifyBannerRemoved(banner);
        }
        onBannersChanged();
        notifyDataSetChanged();
    }

    @Override
    public void invalidateBanners() {
        // Redraws every shown banner row at the positions given by the current rows.
        for (int position : getShownBannerListPositions()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public void setEditMode(boolean enabled, boolean allowRefresh) {
        // Edit mode disables banner clicks; allowRefresh also redraws the banner rows so the
        // change shows at once.
        bannersAdapter.setEnabled(!enabled);
        if (allowRefresh) {
            invalidateBanners();
        }
    }

    /** The next removal is a user's close: it is animated instead of redrawing the list. */
    @Override
    public void onBannerClosed() {
        animateNextRemoval = true;
    }

    @Override
    public void removeBanner(AdvertisingBanner banner) {
        // The flag is read and reset first, so it applies to this call only, even when the banner
        // is not found.
        boolean animate = animateNextRemoval;
        animateNextRemoval = false;
        int bannerIndex = bannersAdapter.indexOf(banner);
        if (bannerIndex == -1) {
            return;
        }
        // The positions before removal, to compare with those after it.
        List<Integer> before = getShownBannerListPositions();
        bannersAdapter.removeBanner(banner);
        notifyBannerRemoved(banner);
        onBannersChanged();
        // One row can be animated out only when every other banner just moves up by one.
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < before.size(); i++) {
            if (i != bannerIndex) {
                // Example: banners shown at rows 2, 6 and 9, and the one at 6 removed, give
                // expected [2, 8]. If the rebuilt rows match that, only row 6 is reported as
                // removed.
                expected.add(i > bannerIndex ? before.get(i) - 1 : before.get(i));
            }
        }
        // bannerIndex can be at or past before.size() when the banner was not shown. There is then
        // no row to animate, and the whole list is redrawn.
        if (animate && bannerIndex < before.size() && expected.equals(getShownBannerListPositions())) {
            notifyItemRemoved(before.get(bannerIndex));
        } else {
            notifyDataSetChanged();
        }
    }

    /** Banners that have expired by the time they scroll into view are taken out of the list. */
    @Override
    public void onVisibleRangeChanged(int firstVisiblePosition, int lastVisiblePosition) {
        // Expired banners are collected first, because removing inside the loop would shift the
        // banner indexes being read.
        List<AdvertisingBanner> expired = new ArrayList<>();
        for (int bannerIndex : getBannerPositions(firstVisiblePosition, lastVisiblePosition)) {
            AdvertisingBanner banner = bannersAdapter.getBanner(bannerIndex);
            if (banner.isExpired()) {
                expired.add(banner);
            }
        }
        for (AdvertisingBanner banner : expired) {
            removeBanner(banner);
        }
    }

    private void notifyBannerRemoved(AdvertisingBanner banner) {
        for (BannerRemovedListener listener : removedListeners) {
            listener.onBannerRemoved(banner);
        }
    }

    @Override
    public void addBannerRemovedListener(BannerRemovedListener listener) {
        // A listener that is already present (by equals) is not added twice.
        if (!removedListeners.contains(listener)) {
            removedListeners.add(listener);
        }
    }

    @Override
    public void removeBannerRemovedListener(BannerRemovedListener listener) {
        removedListeners.remove(listener);
    }
}
