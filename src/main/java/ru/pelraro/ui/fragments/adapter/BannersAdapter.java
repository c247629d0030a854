/*
 * Holds the ordered banners of one folder and turns each into a row. A banner whose current
 * provider is myTarget gets a MyTargetBannerBinder and the ad view type; any other banner gets a
 * plain row with a disclaimer title and a close button. Binders live in an identity map keyed by
 * banner. They are created when banners are set or a provider fails, and released whenever their
 * banner leaves, the banners are replaced or the adapter is cleared. A failed load moves the
 * banner to its next provider and either rebinds it or asks the list controller to remove it.
 * Every click checks the enabled flag before reaching the click binder or the close listener
 * factory.
 */
package ru.pelraro.ui.fragments.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.my.mail.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.config.ConfigLocator;
import ru.pelraro.data.entities.AdsProvider;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.logic.content.BannerContent;
import ru.pelraro.ui.fragments.adapter.mytarget.MyTargetAdFactory;
import ru.pelraro.ui.fragments.mailbox.BannerClickListenerFactory;

/**
 * The banners of the mail list of one folder, one item each. A tap on an item goes to the item click
 * binder, a tap on its close button to the listener that the factory makes for the banner (the
 * screen showing the list sets both). While disabled (the list is in edit mode) taps are ignored.
 * A banner whose provider is myTarget is an ad row: its {@link MyTargetBannerBinder} asks for the ad
 * as the banner comes; when no ad comes the banner tries its next provider, and with none left it
 * leaves the list.
 */
public class BannersAdapter extends RecyclerView.Adapter<BannersAdapter.BannerHolder> implements BaseBannerAdapter.Host {

    /** The view types: the plain row, an ad row. */
    static final int VIEW_TYPE_PLAIN = 0;
    static final int VIEW_TYPE_AD = 1;
    /**
     * The number of view types this adapter returns. The wrapper offsets them from its banner base
     * and starts inserted adapters' types right after them, so adding a type here means raising
     * this count.
     */
    static final int VIEW_TYPES = 2;

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * One arbiter and one factory are shared by every binder this adapter creates.
     */
    private final AdsLoadArbiter adsLoadArbiter = new AdsLoadArbiter();
    private final MyTargetAdFactory myTargetAdFactory = new MyTargetAdFactory();
    /**
     * Identity map: a banner has an entry only while its current provider is myTarget, and
     * getItemViewType reads the ad type from the presence of a key here.
     */
    private final Map<AdvertisingBanner, BaseBannerAdapter<BannerViewHolder>> binders = new IdentityHashMap<>();
    /**
     * Set by the wrapper's constructor; onLoadingFailed relies on it being set.
     */
    private BannersListController listController;
    private final long folderId;
    /**
     * Also used by the plain rows' close buttons; while it is null, closing a plain row does
     * nothing.
     */
    private BannerClickListenerFactory closeListenerFactory;
    /**
     * While this is null, taps on items do nothing.
     */
    private ViewBinder<BannerHolder, BannerContent> itemClickListener;
    private final List<AdvertisingBanner> banners = new ArrayList<>();
    /**
     * False while the list is in edit mode. Every click path reads it at tap time, not at bind
     * time, so a change applies to rows already on screen.
     */
    private boolean enabled = true;

    /** The items are inflated in the activity's theme. */
    public BannersAdapter(Context context, Activity activity, long folderId) {
        // With a null activity the given context is used, so inflation then follows that context's
        // theme.
        this.context = activity != null ? activity : context;
        this.inflater = LayoutInflater.from(this.context);
        this.folderId = folderId;
    }

    /** The list that shows the banners (its wrapper sets it): a banner whose ads all failed is removed there. */
    void setListController(BannersListController listController) {
        this.listController = listController;
    }

    public void setBannerClickListenerFactory(BannerClickListenerFactory closeListenerFactory) {
        this.closeListenerFactory = closeListenerFactory;
    }

    public void setItemClickListener(ViewBinder<BannerHolder, BannerContent> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Whether the content is for this adapter's folder. Content loaded for a folder the list has
     * left since (or content of a place without a folder) is not for it.
     */
    public boolean isContentFor(BannersContent content) {
        // hasFolder is checked first, so getFolderId is read only for a location that has a
        // folder.
        return content.getLocation().hasFolder() && content.getLocation().getFolderId() == folderId;
    }

    public void setBanners(List<AdvertisingBanner> banners) {
        // All binders are released before the list changes, so a banner present in both the old
        // and new lists gets a fresh binder that loads its ad again.
        releaseBinders();
        this.banners.clear();
        this.banners.addAll(banners);
        for (AdvertisingBanner banner : banners) {
            bindProvider(banner);
        }
        notifyDataSetChanged();
    }

    /** A banner of myTarget gets its ad row's binder, which asks for the ad at once. */
    private void bindProvider(AdvertisingBanner banner) {
        // A null provider, or any provider type other than myTarget, leaves the banner a plain
        // row.
        AdsProvider provider = banner.getCurrentProvider();
        if (provider != null && provider.getType() == AdsProvider.Type.MY_TARGET) {
            MyTargetBannerBinder binder = new MyTargetBannerBinder(context, banner,
                    banner.getContent().getLocation().getType(), myTargetAdFactory, adsLoadArbiter);
            // The host is set before the load starts, so a failure reported during reloadIfMissing
            // already reaches this adapter.
            binder.setHost(this);
            binders.put(banner, binder);
            binder.reloadIfMissing();
        }
    }

    /** The banner tries its next provider; with none left it leaves the list. */
    @Override
    public void onLoadingFailed(BaseBannerAdapter<?> adapter) {
        AdvertisingBanner banner = adapter.getBanner();
        // Ignores a report from a binder that is no longer the banner's current one, such as one
        // already released by setBanners or by an earlier failure. This way one failure advances
        // the provider index only once.
        if (binders.get(banner) != adapter) {
            return;
        }
        binders.remove(banner).release();
        // Example: with providers [myTarget, B] at index 0, the index becomes 1. B is then
        // current, and bindProvider gives it a binder only if B is also myTarget; otherwise the
        // banner becomes a plain row.
        banner.setCurrentProviderIndex(banner.getCurrentProviderIndex() + 1);
        if (banner.getCurrentProvider() == null) {
            // No provider is left, so the list takes the banner out, which ends in this adapter's
            // removeBanner.
            listController.removeBanner(banner);
            return;
        }
        bindProvider(banner);
        // Only a banner still in the list needs redrawing. invalidateBanners redraws every shown
        // banner row, so this one is bound again.
        if (indexOf(banner) != -1) {
            listController.invalidateBanners();
        }
    }

    private void releaseBinders() {
        // Every binder is released before the map is emptied. After this no banner has the ad view
        // type until bindProvider runs again.
        for (BaseBannerAdapter<BannerViewHolder> binder : binders.values()) {
            binder.release();
        }
        binders.clear();
    }

    public List<AdvertisingBanner> getBanners() {
        // A read-only view of the live list, not a copy: it changes as banners are set or removed,
        // which is why the wrapper copies it before replacing the banners.
        return Collections.unmodifiableList(banners);
    }

    public AdvertisingBanner getBanner(int position) {
        return banners.get(position);
    }

    public int indexOf(AdvertisingBanner banner) {
        // Matches by AdvertisingBanner.equals, while the binders map matches by identity; the two
        // agree only when equal banners are the same object.
        return banners.indexOf(banner);
    }

    /** Removes the banner; returns its former position, -1 when it was not here. */
    public int removeBanner(AdvertisingBanner banner) {
        int index = banners.indexOf(banner);
        if (index != -1) {
            banners.remove(index);
            // The binder is released and dropped together with the banner, so getItemViewType no
            // longer finds it.
            BaseBannerAdapter<BannerViewHolder> binder = binders.remove(banner);
            if (binder != null) {
                binder.release();
            }
            // This reaches only observers of this adapter; the wrapper sends its own notification
            // for the list row.
            notifyItemRemoved(index);
        }
        return index;
    }

    public void clear() {
        releaseBinders();
        banners.clear();
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The banner has been seen with its current provider: the providers not chosen are dropped,
     * so the banner keeps showing the ad that was seen.
     */
    public void pruneSelection(AdvertisingBanner banner) {
        // Example: providers [A, B, C] at index 1 become [B] at index 0. A later failure then
        // moves past the end and removes the banner instead of falling back to A or C. A banner
        // with no current provider is left unchanged.
        AdsProvider current = banner.getCurrentProvider();
        if (current != null) {
            banner.setProviders(Collections.singletonList(current));
            banner.setCurrentProviderIndex(0);
        }
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ad type applies exactly when a binder exists for this banner object.
        return binders.containsKey(banners.get(position)) ? VIEW_TYPE_AD : VIEW_TYPE_PLAIN;
    }

    @Override
    public long getItemId(int position) {
        // A banner without an id gets NO_ID, which the wrapper keeps as NO_ID instead of combining
        // it with an adapter index.
        Long id = banners.get(position).getId();
        return id == null ? RecyclerView.NO_ID : id;
    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            // The ad row's click and close handlers are lambdas that read enabled and the
            // listeners when tapped, so later calls to setItemClickListener,
            // setBannerClickListenerFactory and setEnabled still take effect. The design config is
            // read anew for each ad holder created.
            return new BannerViewHolder((ViewGroup) inflater.inflate(R.layout.ads_text_banner_item, parent, false),
                    (holder, content) -> {
                        if (enabled && itemClickListener != null) {
                            itemClickListener.bind(holder, content);
                        }
                    },
                    this::onCloseClick,
                    ConfigLocator.from(context).getConfiguration().getAdConfig().getDesignConfig());
        }
        // Any other view type gets the plain row, whose holder keeps a reference to this adapter.
        return new BannerHolder(inflater.inflate(R.layout.ads_banner_item, parent, false), this);
    }

    private void onCloseClick(BannerContent item) {
        // The factory's listener is called with a null view. A null item, a missing factory or a
        // disabled adapter makes the close do nothing.
        if (enabled && item != null && closeListenerFactory != null) {
            closeListenerFactory.createBannerClickListener(item.getBanner()).onClick(null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
        AdvertisingBanner banner = banners.get(position);
        // A new content object is made on every bind, holding the banner's provider at that moment
        // and ActionType.CLICK.
        BannerContent content = new BannerContent(banner, banner.getCurrentProvider(), ActionType.CLICK);
        BaseBannerAdapter<BannerViewHolder> binder = binders.get(banner);
        // The ad path needs both a binder for the banner and an ad holder; if either is missing,
        // the plain bind is used.
        if (binder != null && holder instanceof BannerViewHolder) {
            // Set before binder.bind, so the holder's clicks and getters already see this content.
            holder.content = content;
            binder.bind((BannerViewHolder) holder);
        } else {
            // A fresh close listener is made on each bind; with no factory, the close button does
            // nothing.
            holder.bind(content, closeListenerFactory == null ? null : closeListenerFactory.createBannerClickListener(banner));
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BannerHolder holder) {
        BaseBannerAdapter<BannerViewHolder> binder = binderOf(holder);
        if (binder != null) {
            binder.onViewAttached();
        }
    }

    @Override
    public void onViewRecycled(@NonNull BannerHolder holder) {
        BaseBannerAdapter<BannerViewHolder> binder = binderOf(holder);
        if (binder != null) {
            // The binder is detached before onUnbind clears the holder's content.
            binder.onDetach();
        }
        // Every recycled holder, ad or plain, drops its content, so a tap on it does nothing until
        // it is bound again.
        holder.onUnbind();
    }

    private BaseBannerAdapter<BannerViewHolder> binderOf(BannerHolder holder) {
        // A linear scan comparing holders by identity; a plain row, or a holder that no binder
        // reports, gives null.
        for (BaseBannerAdapter<BannerViewHolder> binder : binders.values()) {
            if (binder.getHolder() == holder) {
                return binder;
            }
        }
        return null;
    }

    /**
     * One banner item; each holder has its own id for the statistics. The ad rows' holders are made
     * with their click binder and banner listener instead of the adapter.
     */
    public static class BannerHolder extends RecyclerView.ViewHolder {
        /**
         * A static counter shared by all holders of every adapter. Ids run 1, 2, 3 and so on and
         * are not reused.
         */
        private static int lastHolderId;

        private final int holderId = ++lastHolderId;
        /**
         * Set only by the plain-row constructor; the ad-row constructor leaves it null.
         */
        private final BannersAdapter adapter;
        private final TextView title;
        private final View closeButton;
        /**
         * The click binder and the listener are set only by the ad-row constructor.
         */
        private ViewBinder<BannerHolder, BannerContent> clickBinder;
        private BannerListener listener;
        /** The row's ad content view (R.id.root_view, else the item view), set by bindViews. */
        protected View rootView;
        /**
         * Set by bind, or directly by the adapter for ad rows, and cleared on recycle.
         */
        private BannerContent content;

        BannerHolder(View itemView, BannersAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            this.title = itemView.findViewById(R.id.ads_banner_title);
            this.closeButton = itemView.findViewById(R.id.ads_banner_close);
            // The handler reads the adapter's state at tap time, so enabling the list or setting a
            // new item click listener applies to rows already shown.
            itemView.setOnClickListener(v -> {
                if (this.adapter.enabled && content != null && this.adapter.itemClickListener != null) {
                    this.adapter.itemClickListener.bind(this, content);
                }
            });
        }

        protected BannerHolder(View itemView, ViewBinder<BannerHolder, BannerContent> clickBinder, BannerListener listener) {
            super(itemView);
            this.adapter = null;
            this.clickBinder = clickBinder;
            this.listener = listener;
            this.title = itemView.findViewById(R.id.ads_banner_title);
            this.closeButton = itemView.findViewById(R.id.ads_banner_close);
            // Runs inside the superclass constructor, so an override that reads a subclass field
            // sees null or zero there.
            bindViews();
            itemView.setOnClickListener(this::onClick);
        }

        /** Finds the row's views; called once from the constructor, before a subclass's own fields are set. */
        protected void bindViews() {
            View root = itemView.findViewById(R.id.root_view);
            rootView = root != null ? root : itemView;
        }

        /** A tap on the ad: the click binder gets the bound content. */
        public void onClick(View view) {
            if (content != null && clickBinder != null) {
                clickBinder.bind(this, content);
            }
        }

        /** The row no longer shows its content (it is recycled). */
        public void onUnbind() {
            content = null;
        }

        public BannerListener getListener() {
            return listener;
        }

        public View getContentView() {
            return rootView;
        }

        /**
         * getItem, getBannerContent and getContent all return the same field, which is null before
         * bind and after recycling.
         */
        public BannerContent getItem() {
            return content;
        }

        public BannerContent getBannerContent() {
            return content;
        }

        void bind(BannerContent content, View.OnClickListener closeListener) {
            this.content = content;
            AdsProvider provider = content.getBanner().getCurrentProvider();
            // Uses the provider's disclaimer title, or the stock label when there is no provider
            // or the title is null or empty.
            String text = provider == null ? null : provider.getDisclaimerTitle();
            title.setText(TextUtils.isEmpty(text) ? itemView.getContext().getString(R.string.ads_banner_label) : text);
            // The close listener fires only while the adapter is enabled at the moment of the tap.
            closeButton.setOnClickListener(v -> {
                if (adapter.enabled && closeListener != null) {
                    closeListener.onClick(v);
                }
            });
        }

        public AdvertisingBanner getBanner() {
            // Needs bound content; before bind or after recycling, content is null.
            return content.getBanner();
        }

        public BannerContent getContent() {
            return content;
        }

        public int getHolderId() {
            return holderId;
        }
    }

    /** A native ad row: the ad's image, title, subtitle, button and icon, hidden while no ad is shown. */
    public static class NativeBannerHolder extends BannerHolder {
        /**
         * Public fields looked up once. Any of them may be null when the layout lacks that id, and
         * setContentVisibility skips such nulls.
         */
        public ImageView ad_image;
        /**
         * Hides the superclass's private title field: this one is R.id.banner_title, the
         * superclass's is R.id.ads_banner_title.
         */
        public TextView title;
        public TextView subtitle;
        public TextView cta;
        public ImageView icon;

        protected NativeBannerHolder(View itemView, ViewBinder<BannerHolder, BannerContent> clickBinder, BannerListener listener) {
            super(itemView, clickBinder, listener);
            ad_image = itemView.findViewById(R.id.banner_image);
            title = itemView.findViewById(R.id.banner_title);
            subtitle = itemView.findViewById(R.id.banner_subtitle);
            cta = itemView.findViewById(R.id.banner_button);
            icon = itemView.findViewById(R.id.icon);
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public void hideContent() {
            // INVISIBLE rather than GONE keeps each view's space, so the row keeps its size while
            // no ad is shown.
            setContentVisibility(View.INVISIBLE);
        }

        public void showContent() {
            setContentVisibility(View.VISIBLE);
        }

        private void setContentVisibility(int visibility) {
            for (View view : new View[]{ad_image, title, subtitle, cta, icon}) {
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    /** A Google native ad row: the ad's frame and the views of its assets. */
    public static class GoogleAdHolder extends BannerHolder {
        /**
         * Looked up once after the superclass constructor; a view is null when the layout has no
         * such id.
         */
        public final NativeAdView nativeAdView;
        public final RatingBar ratingBar;
        public final ImageView imageView;
        public final TextView storeView;
        public final TextView ratingCountView;
        public final ImageView iconView;
        public final TextView snippetView;
        public final TextView ageView;
        public final View mediaView;
        /**
         * Private with a getter, unlike the public asset views.
         */
        private final View imageStub;

        protected GoogleAdHolder(View itemView, ViewBinder<BannerHolder, BannerContent> clickBinder, BannerListener listener) {
            super(itemView, clickBinder, listener);
            nativeAdView = itemView.findViewById(R.id.google_native_ad);
            ratingBar = itemView.findViewById(R.id.google_ad_rating);
            imageView = itemView.findViewById(R.id.google_ad_image);
            storeView = itemView.findViewById(R.id.google_ad_store);
            ratingCountView = itemView.findViewById(R.id.google_ad_rating_count);
            iconView = itemView.findViewById(R.id.google_ad_icon);
            snippetView = itemView.findViewById(R.id.google_ad_snippet);
            ageView = itemView.findViewById(R.id.google_ad_age);
            mediaView = itemView.findViewById(R.id.google_ad_media);
            imageStub = itemView.findViewById(R.id.google_ad_image_stub);
        }

        /** Shown in the image's place while the ad has no image. */
        public View getImageStub() {
            return imageStub;
        }
    }
}
