package ru.pelraro.ui.fragments.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.BannersContent;

/**
 * Shows the banners of a {@link BannersAdapter} among the items of the mail list adapter. A banner
 * goes to the list position it asks for (AdvertisingBanner.getPosition()), or right after the
 * banner before it when that position is taken; a banner whose position lies past the end of the
 * list is not shown. It is its own {@link BannersListController}.
 */
public class BannersAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AdapterWrapper<BannersListController>, BannersListController {

    static final int VIEW_TYPE_BANNER = Integer.MIN_VALUE;
    private static final int MAILS_ADAPTER_INDEX = 0;
    private static final int BANNERS_ADAPTER_INDEX = 1;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mailsAdapter;
    private final BannersAdapter bannersAdapter;
    private final List<BannerRemovedListener> removedListeners = new CopyOnWriteArrayList<>();
    private boolean animateNextRemoval;

    public BannersAdapterWrapper(RecyclerView.Adapter<?> mailsAdapter, BannersAdapter bannersAdapter) {
        this.mailsAdapter = mailsAdapter;
        this.bannersAdapter = bannersAdapter;
        setHasStableIds(mailsAdapter.hasStableIds());
        mailsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public BannersAdapter getBannersAdapter() {
        return bannersAdapter;
    }

    @Override
    public BannersListController getListener() {
        return this;
    }

    /** The list positions of the shown banners, in banner order. */
    private List<Integer> getShownBannerListPositions() {
        List<Integer> positions = new ArrayList<>();
        int mailsCount = mailsAdapter.getItemCount();
        int previous = -1;
        for (int i = 0; i < bannersAdapter.getItemCount(); i++) {
            int position = Math.max(bannersAdapter.getBanner(i).getPosition(), previous + 1);
            // Every item before the banner is a mail or an earlier banner.
            if (position > mailsCount + i) {
                break;
            }
            positions.add(position);
            previous = position;
        }
        return positions;
    }

    /** The list position of the banner at this position of the banners adapter. */
    public int toListPosition(int bannerPosition) {
        return getShownBannerListPositions().get(bannerPosition);
    }

    /** The banners-adapter positions of the shown banners whose list positions lie in [first, last]. */
    public List<Integer> getBannerPositions(int firstListPosition, int lastListPosition) {
        List<Integer> result = new ArrayList<>();
        List<Integer> positions = getShownBannerListPositions();
        for (int i = 0; i < positions.size(); i++) {
            int position = positions.get(i);
            if (position >= firstListPosition && position <= lastListPosition) {
                result.add(i);
            }
        }
        return result;
    }

    /** The banners-adapter position of the banner at this list position; -1 for a mail. */
    private int getBannerIndex(int listPosition, List<Integer> positions) {
        return positions.indexOf(listPosition);
    }

    private int toMailPosition(int listPosition, List<Integer> positions) {
        int bannersBefore = 0;
        for (int position : positions) {
            if (position < listPosition) {
                bannersBefore++;
            }
        }
        return listPosition - bannersBefore;
    }

    @Override
    public int getItemCount() {
        return mailsAdapter.getItemCount() + getShownBannerListPositions().size();
    }

    @Override
    public int getItemViewType(int position) {
        List<Integer> positions = getShownBannerListPositions();
        if (getBannerIndex(position, positions) != -1) {
            return VIEW_TYPE_BANNER;
        }
        return mailsAdapter.getItemViewType(toMailPosition(position, positions));
    }

    @Override
    public long getItemId(int position) {
        List<Integer> positions = getShownBannerListPositions();
        int bannerIndex = getBannerIndex(position, positions);
        long id = bannerIndex != -1 ? bannersAdapter.getItemId(bannerIndex)
                : mailsAdapter.getItemId(toMailPosition(position, positions));
        if (id == RecyclerView.NO_ID) {
            return RecyclerView.NO_ID;
        }
        return AdapterWrapper.getWrappedItemId(bannerIndex != -1 ? BANNERS_ADAPTER_INDEX : MAILS_ADAPTER_INDEX, id);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_BANNER) {
            return bannersAdapter.onCreateViewHolder(parent, 0);
        }
        return mailsAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        List<Integer> positions = getShownBannerListPositions();
        int bannerIndex = getBannerIndex(position, positions);
        if (bannerIndex != -1) {
            bannersAdapter.onBindViewHolder((BannersAdapter.BannerHolder) holder, bannerIndex);
        } else {
            mailsAdapter.onBindViewHolder(holder, toMailPosition(position, positions));
        }
    }

    /** Content for another folder than the banners adapter's (a late load) is ignored. */
    @Override
    public void setBannersContent(BannersContent content) {
        if (!bannersAdapter.isContentFor(content)) {
            return;
        }
        List<AdvertisingBanner> old = new ArrayList<>(bannersAdapter.getBanners());
        bannersAdapter.setBanners(content.getBanners());
        for (AdvertisingBanner banner : old) {
            if (bannersAdapter.indexOf(banner) == -1) {
                notifyBannerRemoved(banner);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void clearBanners() {
        List<AdvertisingBanner> old = new ArrayList<>(bannersAdapter.getBanners());
        bannersAdapter.clear();
        for (AdvertisingBanner banner : old) {
            notifyBannerRemoved(banner);
        }
        notifyDataSetChanged();
    }

    @Override
    public void invalidateBanners() {
        for (int position : getShownBannerListPositions()) {
            notifyItemChanged(position);
        }
    }

    @Override
    public void setEditMode(boolean enabled, boolean allowRefresh) {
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
        boolean animate = animateNextRemoval;
        animateNextRemoval = false;
        int bannerIndex = bannersAdapter.indexOf(banner);
        if (bannerIndex == -1) {
            return;
        }
        List<Integer> before = getShownBannerListPositions();
        bannersAdapter.removeBanner(banner);
        notifyBannerRemoved(banner);
        // One item can be animated out only when every other item just moves up by one.
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < before.size(); i++) {
            if (i != bannerIndex) {
                expected.add(i > bannerIndex ? before.get(i) - 1 : before.get(i));
            }
        }
        if (animate && bannerIndex < before.size() && expected.equals(getShownBannerListPositions())) {
            notifyItemRemoved(before.get(bannerIndex));
        } else {
            notifyDataSetChanged();
        }
    }

    /** Banners that have expired by the time they scroll into view are taken out of the list. */
    @Override
    public void onVisibleRangeChanged(int firstVisiblePosition, int lastVisiblePosition) {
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
        if (!removedListeners.contains(listener)) {
            removedListeners.add(listener);
        }
    }

    @Override
    public void removeBannerRemovedListener(BannerRemovedListener listener) {
        removedListeners.remove(listener);
    }
}
