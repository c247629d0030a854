/*
 * Shows one mail message in a MailWebView inside a MailMessageContainer, with header, footer, ad
 * slots, banners and plates around it. Calls to the data manager go through FragmentAccessEvent
 * subclasses handed to the access processor. access starts each call, and the event's call handler
 * acts on the fragment when the result arrives, mostly after checking that the fragment is still
 * added. Container scrolls reach the listeners registered in scrollRegistry, which send analytics
 * events, notify the actions adapter and track banner bounds. An AMP letter needs two events in
 * order: ClearCookiesEvent clears the web view cookies, and only its completion starts
 * LoadAmpContentEvent.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.my.mail.R;
import com.nobu_games.android.view.web.MailMessageContainer;
import com.nobu_games.android.view.web.MailWebView;
import com.nobu_games.android.view.web.ScrollRegistry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.data.cmd.database.BannersAdvertisingContentInfo;
import ru.pelraro.data.entities.AdLocation;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.AdvertisingParameters;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodListener;
import ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceListener;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AdsManager;
import ru.pelraro.logic.content.AdvertisingContent;
import ru.pelraro.logic.content.AdvertisingItem;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.BannersLoadHandler;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.event.LoadHeaderInfoEvent;
import ru.pelraro.logic.plates.PlateChecker;
import ru.pelraro.toolbar.scroll.ToolbarScrollHelper;
import ru.pelraro.ui.attachmentsgallery.AttachIntentHelper;
import ru.pelraro.ui.attachmentsgallery.AttachmentActions;
import ru.pelraro.ui.datepicker.DatePickerDialogs;
import ru.pelraro.ui.fragments.AbstractWebViewHandlerFragment;
import ru.pelraro.ui.fragments.adapter.ActionsAdapter;
import ru.pelraro.ui.fragments.adapter.BannerAdapterDelegate;
import ru.pelraro.ui.fragments.adapter.BannersAdapter;
import ru.pelraro.ui.fragments.adapter.HeaderItemsAdapter;
import ru.pelraro.ui.fragments.adapter.ReadEmailAdAdapter;
import ru.pelraro.ui.fragments.adapter.ViewBinder;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyController;
import ru.pelraro.ui.fragments.mailbox.pullactions.FooterPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.HeaderPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.ReadyAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SecondaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SwitchPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TertiaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TriggerAction;
import ru.pelraro.ui.fragments.mailbox.plates.PlateController;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPresenter;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialogController;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.view.AbstractMailsItemView;
import ru.pelraro.ui.fragments.view.BannerItem;
import ru.pelraro.ui.fragments.view.MailHeaderView;
import ru.pelraro.ui.fragments.view.MailsBannerView;
import ru.pelraro.ui.webview.WebEventsInterface;
import ru.pelraro.uikit.view.CheckableImageView;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.view.letterview.LetterView;

/**
 * Implements the listener and host interfaces of its child controllers, adapters and dialogs, so
 * all of them call back into this one fragment. The annotations set the logging level and tag and
 * suppress the ValidFragment lint check.
 */
@LogConfig(logLevel = Level.D, logTag = "MailViewFragment")
@SuppressLint("ValidFragment")
public class MailViewFragment extends AbstractWebViewHandlerFragment implements HeaderItemsAdapter.Listener, MailWebView.ActionModeListener, MailHeaderView.HeaderListener,
        LoaderManager.LoaderCallbacks<String>, MailViewInterface, MailFooterState.Listener, MessageActionsHost, MessageContentListener,
        SlotContainer.Listener, FastReplyController.Listener, MailViewActions, LoadHeaderInfoEvent.Listener, SwitchPlateAction.Host, HeaderPlateAction.Host, TertiaryPlateAction.Host, PlateAction.Host, SecondaryPlateAction.Host,
        FooterPlateAction.Host, TriggerAction.Host, ReadyAction.Host, DatePickerDialogs.OnDatePickedListener, WebEventsInterface.Listener, AmpBridge.Listener, ActionBarController.Listener, PromoDialogController.Host,
        PlatesHost, PlateController.ActionListener, PlateController.VisibilityListener, ReceiptPresenter.Host, MonetaPresenter.Host, AttachmentActions.AttachmentCallback, PaymentMethodListener, TotalPriceListener {

    /**
     * Names the places where the SlotContainer can hold an ad view. Through
     * AdSlotDelegate.Provider, each constant hands out the delegate it was built with.
     */
    enum AdSlot implements AdSlotDelegate.Provider {
        /**
         * BLANK_FRAME is the only slot with the Blank delegate. Every other slot gets a Default
         * delegate through the no-argument constructor.
         */
        SMART_REPLY, CARD, DFP_AD_BAR, BOTTOM_AD_BAR, BLANK_FRAME(new AdSlotDelegate.Blank()),
        /**
         * This semicolon ends the constant list, which must come before the fields and
         * constructors below.
         */
        ;

        /**
         * Set once per constant when the enum is initialised, so every lookup of a slot returns
         * the same delegate instance.
         */
        private final AdSlotDelegate mDelegate;

        AdSlot(AdSlotDelegate delegate) {
            mDelegate = delegate;
        }

        AdSlot() {
            this(new AdSlotDelegate.Default());
        }

        @Override
        public AdSlotDelegate getDelegate() {
            return mDelegate;
        }
    }

    private static final Log log = Log.getLog(MailViewFragment.class);

    /**
     * The web view that shows the letter. LoadAmpContentEvent adds its JavaScript interfaces to
     * this field directly.
     */
    private MailWebView webView;
    /**
     * Scrolls around the web view. The scroll positions for analytics, toolbar hiding and body
     * banner bounds are all read from it.
     */
    private MailMessageContainer messageContainer;
    private int attachCount;
    private LinearLayout bottomContainer;
    /**
     * Gives BannerBoundsProvider the left and right edges and the bottom edge it places the body
     * banner against.
     */
    private ViewGroup bodyContainer;
    private View contentView2;
    /**
     * Holds the body banner that TopAdListener binds.
     */
    private ViewGroup bottomContainer2;
    private CheckableImageView checkableImage;
    /**
     * Null until the letter content is loaded. While it is null, the AMP setup falls back on
     * mailMessageId and the sender check completes at once.
     */
    private MailMessageContent messageContent;
    private Collection<AttachCloudStock> attachCloudStocks;
    private View emptyStateView;
    private View loadingView;
    /**
     * Created with the fragment. The top and bottom banner bounds providers are registered in it
     * by position when their banners are requested.
     */
    private ScrollRegistry scrollRegistry = new ScrollRegistry();
    /**
     * The runnable is kept as a field so the same instance can be posted and removed again.
     */
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            getWebView().invalidate();
        }
    };
    /**
     * Receives the action bar menu's visibility from MenuVisibilityListener.
     */
    private ActionBarController actionBarController;
    /**
     * Holds ad views keyed by AdSlot. The bottom banner goes into BOTTOM_AD_BAR, and
     * AdBannerAdapter asks it for a slot's bounds.
     */
    private SlotContainer<AdSlot> adSlots;
    private ActionsAdapter actionsAdapter;
    private PromoDialogController promoDialog;
    private LetterView fromLetterView;
    private TextView titleView;
    private TextView statusView;
    /**
     * The last answer of the sender contact check, false until an answer arrives.
     * SenderAccessEvent rebuilds the footer only when an answer differs from it.
     */
    private boolean contactAdded = false;
    private PlateChecker plateChecker;
    private BannersContent bottomBannersContent;
    /**
     * Serves as the AMP bridge's sender when no content is loaded, and is passed with the content
     * id to ShareAttachEvent.
     */
    private String mailMessageId;
    /**
     * While this is null, ContainerScrollListener computes and sends nothing.
     */
    private AnalyticsEventListener analyticsListener;

    /**
     * Bounds provider for the banner below the message. The rectangle written into the given RectF
     * is the place adSlots reports for the slot holding the banner's view.
     */
    private class AdBannerAdapter extends AdPlacement {
        AdBannerAdapter(Context context, AdLocation.Type adType, BannerAdapterDelegate adapter) {
            super(context, adType, adapter);
        }

        @Override
        void computeBannerBounds(BannersAdapter.BannerHolder holder, RectF destination) {
            adSlots.getSlotBounds(holder.itemView, destination);
        }
    }

    /**
     * Bounds provider for the message body banner. It places the banner against the bottom of
     * bodyContainer, kept within the height of messageContainer.
     */
    private class BannerBoundsProvider extends AdPlacement {

        BannerBoundsProvider(Context context, AdLocation.Type adType, BannerAdapterDelegate adapter) {
            super(context, adType, adapter);
        }

        @Override
        void computeBannerBounds(BannersAdapter.BannerHolder holder, RectF destination) {
            // With container height 800, body bottom 500 and a banner 100 high, the top is 400 and
            // the bottom 500. With body bottom 900, both become 800, a zero-height rectangle at
            // the container's edge. A negative result is raised to 0.
            int height = messageContainer.getHeight();
            // banner sits at the bottom of the body container, clamped to the visible container height
            destination.set(bodyContainer.getLeft(),
                    Math.max(0, Math.min(bodyContainer.getBottom() - holder.itemView.getHeight(), height)),
                    bodyContainer.getRight(),
                    Math.max(0, Math.min(bodyContainer.getBottom(), height)));
        }

    }

    /**
     * Turns container scrolls into analytics scroll events. It never unregisters itself.
     */
    private class ContainerScrollListener implements ScrollRegistry.OnScrollListener {

        @Override
        public ScrollRegistry.ListenerState onScrolled(MailMessageContainer container, int dx, int dy) {
            if (analyticsListener != null) {
                // newY is the position after applying dy, the position the scroll is moving to
                // rather than the current one. Scroll events are sent only while an analytics
                // listener is set.
                int newY = messageContainer.getScrollContainerY() + dy;
                int maxY = container.getMaxScrollContainerY();
                // At scroll 300 with dy 50 and a maximum of 1000, sendScrollEvents receives 350
                // and 1000.
                sendScrollEvents(newY, maxY);
            }
            // Returning LISTENING keeps this listener registered for later scrolls.
            return ScrollRegistry.ListenerState.LISTENING;
        }
    }

    /**
     * Static, so it holds no reference to the fragment, only the actions adapter's callback. It
     * ignores dx and dy and forwards every scroll.
     */
    private static class ScrollActionListener implements ScrollRegistry.OnScrollListener {

        private ActionsAdapter.ScrollCallback listener;

        ScrollActionListener(ActionsAdapter.ScrollCallback listener) {
            this.listener = listener;
        }

        @Override
        public ScrollRegistry.ListenerState onScrolled(MailMessageContainer container, int dx, int dy) {
            listener.onContainerScrolled();
            return ScrollRegistry.ListenerState.LISTENING;
        }
    }

    /**
     * Tells the toolbar scroll helper whether the toolbar may hide. The answer depends on whether
     * this fragment is on top and on the container's scroll position measured against the minimum
     * toolbar height.
     */
    private class ScrollPositionChecker implements ToolbarScrollHelper.HideCondition {

        // the toolbar may hide unless this fragment is on top and the content is near its top or bottom edge
        @Override
        public boolean canHide() {
            // The toolbar may also hide whenever another fragment is on top, whatever the scroll
            // position.
            return !(isTopFragment() && (isNearTop() || isNearBottom()));
        }

        private int getToolbarMinHeight(Context context) {
            // Read from resources on every call, not cached.
            return context.getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
        }

        public boolean isNearBottom() {
            // Near bottom means within one minimum toolbar height of the maximum scroll. For
            // example, with a maximum of 1000 and a minimum height of 56, any scroll position
            // above 944 qualifies.
            return messageContainer.getMaxScrollContainerY() - getToolbarMinHeight(messageContainer.getContext()) < messageContainer.getScrollContainerY();
        }

        public boolean isNearTop() {
            // For example, with a minimum toolbar height of 56 px, a scroll position of 30 counts
            // as near the top.
            return messageContainer.getScrollContainerY() < getToolbarMinHeight(messageContainer.getContext());
        }

    }

    /**
     * Hosts the message body banner in bottomContainer2. Binding replaces whatever the container
     * holds, hiding empties it, and a request registers the banner's bounds under TOP_AD_BLOCK.
     */
    private class TopAdListener implements ReadEmailAdAdapter.BannerHost {

        @Override
        public void onBannerHidden() {
            bottomContainer2.removeAllViews();
        }

        @Override
        public boolean isAttached() {
            return isAdded();
        }

        @Override
        public void onBannerBound(BannersAdapter.AdBannerHolder holder) {
            // Old views are removed first, so the container holds at most one banner at a time.
            bottomContainer2.removeAllViews();
            // Full width and its own height, set before addView so that the container keeps these
            // parameters.
            holder.rootView.setLayoutParams(createFullWidthLayoutParams());
            bottomContainer2.addView(holder.rootView);
            // The container becomes visible only once the banner is inside it.
            bottomContainer2.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBannerRequested(BannerAdapterDelegate adapter) {
            // Registering under TOP_AD_BLOCK lets the scroll registry track the body banner's
            // bounds through BannerBoundsProvider.
            scrollRegistry.register(ScrollRegistry.Position.TOP_AD_BLOCK, new BannerBoundsProvider(getContext(), AdLocation.Type.MSG_BODY, adapter));
        }

        private ViewGroup.LayoutParams createFullWidthLayoutParams() {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public ViewBinder<BannersAdapter.BannerHolder, AdvertisingItem> createBannerBinder() {
            return new ViewBinder<BannersAdapter.BannerHolder, AdvertisingItem>() {
                @Override
                public void bind(BannersAdapter.BannerHolder holder, AdvertisingItem item) {
                    // The item is not read. The binder only hands the holder to onBannerRead, and
                    // the cast requires every holder bound here to be an AdBannerHolder.
                    onBannerRead((BannersAdapter.AdBannerHolder) holder);
                }
            };
        }

        @Override
        public void styleBanner(ReadEmailAdAdapter.BannerType bannerType, BannersAdapter.AdBannerHolder holder) {

        }
    }

    /**
     * Hosts the banner below the message in the BOTTOM_AD_BAR slot of adSlots and registers its
     * bounds under BOTTOM_AD_BLOCK.
     */
    private class BottomAdListener implements ReadEmailAdAdapter.BannerHost {
        /**
         * This reads resources while the listener is being constructed, so it may only be created
         * while the fragment is attached.
         */
        private final int bottomPadding = getResources().getDimensionPixelSize(R.dimen.bottom_banner_vertical_padding);

        @Override
        public boolean isAttached() {
            return isAdded();
        }

        @Override
        public void onBannerBound(BannersAdapter.AdBannerHolder holder) {
            adSlots.setSlotView(holder.rootView, AdSlot.BOTTOM_AD_BAR);
            // The padding is applied after the slot view is set, so the bottom slot reserves room
            // for the banner just placed.
            adSlots.setBottomPadding(getBottomPaddingPx());
        }

        @Override
        public void onBannerHidden() {
            adSlots.removeSlotView(AdSlot.BOTTOM_AD_BAR);
        }

        @Override
        public void onBannerRequested(BannerAdapterDelegate adapter) {
            // The bottom banner's bounds come from its slot in adSlots rather than from the body
            // container.
            scrollRegistry.register(ScrollRegistry.Position.BOTTOM_AD_BLOCK, new AdBannerAdapter(getContext(), AdLocation.Type.MESSAGEBELOW, adapter));
        }

        @Override
        public ViewBinder<BannersAdapter.BannerHolder, AdvertisingItem> createBannerBinder() {
            return new ViewBinder<BannersAdapter.BannerHolder, AdvertisingItem>() {
                @Override
                public void bind(BannersAdapter.BannerHolder holder, AdvertisingItem item) {
                    // The item is not read. Binding passes the holder and the below-message
                    // location to trackBannerClick.
                    trackBannerClick((BannersAdapter.AdBannerHolder) holder, AdLocation.Type.MESSAGEBELOW);
                }
            };
        }

        @Override
        public void styleBanner(ReadEmailAdAdapter.BannerType bannerType, BannersAdapter.AdBannerHolder holder) {
            // Default banners get a top divider, and the big network banners get a transparent
            // background. Any other type is left as inflated.
            if (bannerType == ReadEmailAdAdapter.BannerType.DEFAULT_BANNER) {
                // The default banner layout must contain a MailsBannerView with this id for the
                // divider call to work.
                MailsBannerView adView = holder.rootView.findViewById(R.id.item_view_base_internal);
                adView.setDividerAlignment(AbstractMailsItemView.DividerAlignment.TOP);
            } else if (bannerType == ReadEmailAdAdapter.BannerType.BIG_GOOGLE_BANNER || bannerType == ReadEmailAdAdapter.BannerType.BIG_FACEBOOK_BANNER
                    || bannerType == ReadEmailAdAdapter.BannerType.BIG_RB_BANNER || bannerType == ReadEmailAdAdapter.BannerType.BIG_MY_TARGET_BANNER) {
                holder.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            }
        }
    }

    /**
     * Pairs an ad manager view with the container it sits in. The constructor inflates the
     * container and adds the view at once, so both getters return an assembled pair.
     */
    private static class AdContainer {

        private final AdManagerAdView adView;
        private final ViewGroup container;

        AdContainer(Context context, AdManagerAdView adView) {
            this.adView = adView;
            // The layout is inflated without a parent, so the ad view's layout parameters are set
            // explicitly in attachToContainer.
            container = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.google_dfp_banner_container, null);
            attachToContainer();
        }

        private void attachToContainer() {
            // Full width and wrapped height as FrameLayout parameters, set before addView so the
            // view keeps them.
            adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            container.addView(adView);
        }

        AdManagerAdView getAdView() {
            return adView;
        }

        ViewGroup getContainer() {
            return container;
        }
    }

    /**
     * Requests the message banners for the letter's participants from the ads manager's banners
     * repository. A BannersContent result is passed to showMessageBanner.
     */
    static class LoadBannersEvent extends FragmentAccessEvent<MailViewFragment, BannersLoadHandler> implements AdsManager.ContentCallback {

        private static final long serialVersionUID = -3633705376646411478L;

        /**
         * Passed unchanged into the banner request.
         */
        private final String mParticipants;

        LoadBannersEvent(MailViewFragment fragment, String participants) {
            super(fragment);
            mParticipants = participants;
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            if (BaseSettingsActivity.isAdsEnabled(getAppContext())) {
                // The request is for the MESSAGE ad location, narrowed by the participants string
                // as given.
                BannersAdvertisingContentInfo contentInfo = new BannersAdvertisingContentInfo(AdLocation.withType(AdLocation.Type.MESSAGE))
                        .withParticipants(mParticipants);
                // This event is itself the ContentCallback, so the outcome comes back to its
                // onSuccess or onError.
                getDataManagerOrThrow().getAdsManager().getBannersRepository().load(contentInfo, this);
            }
            // The event completes right after the load is started, or at once when ads are
            // disabled. The banner result comes later through onSuccess and does not wait on this
            // event.
            onEventComplete();
        }

        @Override
        public void onSuccess(AdvertisingContent content) {
            MailViewFragment fragment = getOwner();
            // The owner may be gone or detached by the time the banners arrive. Content of any
            // type other than BannersContent is ignored.
            if (fragment != null && content instanceof BannersContent && fragment.isAdded()) {
                fragment.showMessageBanner((BannersContent) content);
            }
        }

        @Override
        public void onError() {
        }

        @Override
        protected BannersLoadHandler getCallHandler(MailViewFragment fragment) {
            // Returns a new handler on each call. The fragment argument is not used.
            return new BannersLoadHandler();
        }
    }

    /**
     * For an AMP letter, loads the iframe.html asset and uses its text to set up the web view:
     * first two JavaScript interfaces, then the mixed content mode, then the content itself.
     */
    private static class LoadAmpContentEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.StringsCompletedListener> {

        private static final long serialVersionUID = 6166348488755681452L;

        private final String mAmpBody;

        LoadAmpContentEvent(MailViewFragment fragment, String ampBody) {
            super(fragment);
            // The letter's AMP body, handed only to AmpBridge. The web view's content comes from
            // the loaded asset instead.
            mAmpBody = ampBody;
        }

        /**
         * Only the asset name list is sent. The AMP body stays in the event until the result
         * arrives.
         */
        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            List<String> names = new ArrayList<>();
            names.add("iframe.html");
            getDataManagerOrThrow().loadAssets(names, this);
        }

        @Override
        protected MailContentService.StringsCompletedListener getCallHandler(final MailViewFragment fragment) {
            return new MailContentService.StringsCompletedListener() {
                @Override
                public void onCompleted(List<String> result) {
                    if (result != null && !result.isEmpty()) {
                        try {
                            // Only the first loaded string is used, the one for "iframe.html". A
                            // null or empty result leaves the web view untouched and reports no
                            // error.
                            initAmpWebView(result.get(0));
                        } catch (RuntimeException e) {
                            // A runtime exception from any setup step is logged and reported to
                            // the fragment as its web view init error.
                            log.e("Web view init error on prepare AMP content", e);
                            fragment.onWebViewInitError();
                        }
                    }
                }

                private void initAmpWebView(String css) {
                    // Both JavaScript interfaces and the mixed content mode are set before
                    // setMessageContent. This way the page's scripts find "MailRuWebviewInterface"
                    // and "AmpBridge" when it loads.
                    fragment.webView.addJavascriptInterface(new WebEventsInterface(getAppContext(), fragment.getConfiguration().getWebEventsConfig().getAllowedEvents(), fragment), "MailRuWebviewInterface");
                    MailMessageContent messageContent = fragment.getMessageContent();
                    // When no message content is loaded, the sender falls back to mailMessageId
                    // and the recipient to an empty string.
                    fragment.webView.addJavascriptInterface(new AmpBridge(fragment.getConfiguration().getAmpConfig(),
                            mAmpBody, messageContent != null ? messageContent.getFrom() : fragment.mailMessageId,
                            messageContent != null ? messageContent.getTo() : "", fragment), "AmpBridge");
                    fragment.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    fragment.setMessageContent(css);
                }
            };
        }

    }

    /**
     * The first step of the AMP chain. It keeps the AMP body only to pass it on to
     * LoadAmpContentEvent.
     */
    private static class ClearCookiesEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.CompletedListener> {

        private static final long serialVersionUID = 3718046069649231590L;

        private final String mAmpBody;

        ClearCookiesEvent(MailViewFragment fragment, String ampBody) {
            super(fragment);
            mAmpBody = ampBody;
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            // A failure while clearing cookies is reported to the fragment only if it still exists
            // and is added. If it was detached, the error is only logged and the AMP load chain
            // stops here.
            try {
                getDataManagerOrThrow().clearWebViewCookies(this);
            } catch (RuntimeException e) {
                log.e("Web view init error on clear web view cookies", e);
                MailViewFragment fragment = getOwner();
                if (fragment != null && fragment.isAdded()) {
                    fragment.onWebViewInitError();
                }
            }
        }

        @Override
        protected MailContentService.CompletedListener getCallHandler(final MailViewFragment fragment) {
            return new MailContentService.CompletedListener() {
                @Override
                public void onCompleted() {
                    // Cookies are cleared first, and only once that completes does the AMP content
                    // start loading. Reordering these would load the AMP page with the old cookies
                    // still present.
                    fragment.getAccessProcessor().process(new LoadAmpContentEvent(fragment, mAmpBody));
                }
            };
        }
    }

    /**
     * Sends the letter's html, with a MailPalette of the theme flag and the background and link
     * colours, to appendScripts. The returned string becomes the web view's content.
     */
    private static class AppendScriptsEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.StringListener> {

        private static final long serialVersionUID = 7599802600838621304L;

        private final MailPalette mMailPalette;
        private final String mHtml;

        private AppendScriptsEvent(final MailViewFragment fragment, boolean isDarkTheme, String html) {
            super(fragment);
            mHtml = html;
            // The palette colours are resolved when the event is created, so the fragment must
            // have a context at construction time.
            mMailPalette = new MailPalette(isDarkTheme,
                    ContextCompat.getColor(fragment.getContext(), R.color.bg),
                    ContextCompat.getColor(fragment.getContext(), R.color.link));
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            // The html and palette fixed at construction are what gets sent, so a later theme
            // change doesn't reach this event.
            getDataManagerOrThrow().appendScripts(mMailPalette, mHtml, this);
        }

        @Override
        protected MailContentService.StringListener getCallHandler(final MailViewFragment fragment) {
            return new MailContentService.StringListener() {
                @Override
                public void onResult(String content) {
                    // A null messageContent at this point is reported to analytics, but the
                    // processed HTML is still applied.
                    if (fragment.messageContent == null) {
                        MailAppDependencies.analytics(getAppContext())
                                .onMailViewAppendScriptsFinishedWithContentNull();
                    }
                    fragment.setMessageContent(content);
                }
            };
        }
    }

    /**
     * Loads the money attachments for its id through the data manager and shows at most the first
     * of them.
     */
    private static class LoadAttachMoneyEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.AttachMoneyListener> {

        private static final long serialVersionUID = -6897607395798989237L;

        private final Integer mId;

        protected LoadAttachMoneyEvent(MailViewFragment fragment, Integer id) {
            super(fragment);
            mId = id;
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            getDataManagerOrThrow().loadAttachMoney(mId, this);
        }

        @Override
        protected MailContentService.AttachMoneyListener getCallHandler(final MailViewFragment fragment) {
            return new MailContentService.AttachMoneyListener() {
                @Override
                public void onLoaded(List<AttachMoney> attachMoney) {
                    // Only the first attach money entry is shown, and a null or empty list shows
                    // nothing.
                    if (attachMoney != null && !attachMoney.isEmpty()) {
                        // A list of three entries shows only the first, wrapped in a one-element
                        // list.
                        fragment.showAttachMoney(Collections.singletonList(attachMoney.get(0)));
                    }
                }

                @Override
                public void onError() {
                }
            };
        }

    }

    /**
     * Fetches the advertising parameters and shows the stored banner with them, but only while the
     * fragment is added.
     */
    private static class AdBannerAccessEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.AdvertisingListener> {

        /**
         * The banner to show once the parameters arrive. Both result paths pass it to
         * showAdBanner.
         */
        private final AdvertisingBanner mContent;

        AdBannerAccessEvent(MailViewFragment fragment, AdvertisingBanner content) {
            super(fragment);
            mContent = content;
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            // The parameters may arrive through this method reference or through the call handler
            // below. The method reference also checks the owner for null, because it reads it
            // through getOwner.
            getDataManagerOrThrow().getAdvertisingParameters(this::applyParameters);
        }

        private void applyParameters(AdvertisingParameters ad) {
            MailViewFragment fragment = getOwner();
            if (fragment != null && fragment.isAdded()) {
                fragment.showAdBanner(ad, mContent);
            }
        }

        @Override
        protected MailContentService.AdvertisingListener getCallHandler(MailViewFragment fragment) {
            // The lambda holds the fragment it was given, so unlike applyParameters it needs no
            // getOwner lookup.
            return ad -> applyParametersTo(fragment, ad);
        }

        private void applyParametersTo(MailViewFragment fragment, AdvertisingParameters ad) {
            // The banner is shown only while the fragment is added, because showing it on a
            // detached fragment would touch views that no longer exist.
            if (fragment.isAdded()) {
                fragment.showAdBanner(ad, mContent);
            }
        }

    }

    /**
     * Checks whether the letter's sender is a known contact and keeps contactAdded and the footer
     * in step with the answer.
     */
    private static class SenderAccessEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.BooleanListener> {

        private static final long serialVersionUID = 7225124376663981031L;

        protected SenderAccessEvent(MailViewFragment fragment) {
            super(fragment);
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            MailViewFragment mailViewFragment = getOwnerOrThrow();
            // Without loaded message content there is no sender to check, so the event completes
            // without querying contacts.
            if (mailViewFragment.getMessageContent() != null) {
                // The sender comes from the loaded content, and this event is passed as the
                // listener of the contact check.
                getDataManagerOrThrow().checkContactExists(mailViewFragment.getMessageContent().getFrom(), this);
            } else {
                onEventComplete();
            }
        }

        @Override
        protected MailContentService.BooleanListener getCallHandler(MailViewFragment owner) {
            return new MailContentService.BooleanListener() {
                @Override
                public void onContactChecked(boolean contactExists) {
                    // The footer is rebuilt only when the contact state actually changes, so
                    // repeated identical answers cost nothing.
                    if (owner.contactAdded != contactExists) {
                        // Starting from false, a true answer flips the field and rebuilds the
                        // footer once.
                        owner.contactAdded = contactExists;
                        owner.updateFooter();
                    }
                }
            };
        }
    }

    /**
     * Runs once the user has picked a URI for an attachment. It hands the attachment info, the
     * content id, mailMessageId and the URI to a ShareAttachEvent.
     */
    private class AttachInformationAction implements UriAction {

        private final AttachInformation attachInfo;

        AttachInformationAction(AttachInformation attachInfo) {
            this.attachInfo = attachInfo;
        }

        @Override
        public void onUriPicked(Uri uri) {
            // This needs messageContent to be loaded by the time a URI is picked, since its id is
            // read here.
            getAccessProcessor().process(new ShareAttachEvent(MailViewFragment.this, attachInfo, messageContent.getId(), mailMessageId, uri));
        }
    }

    /**
     * Maps an attachment action to the intent that AttachIntentHelper builds for the URI.
     */
    private enum AttachmentAction {
        NONE {
            @Override
            Intent perform(AttachIntentHelper helper, Uri uri) {
                // NONE yields no intent, so callers must handle a null result.
                return null;
            }
        },
        SHARE {
            @Override
            Intent perform(AttachIntentHelper helper, Uri uri) {
                // SHARE and OPEN leave building the intent to the helper.
                return helper.createShareIntent(uri);
            }
        },
        OPEN {
            @Override
            Intent perform(AttachIntentHelper helper, Uri uri) {
                return helper.createOpenIntent(uri);
            }
        };

        /**
         * Abstract, so every constant must supply its own perform.
         */
        abstract Intent perform(AttachIntentHelper helper, Uri uri);
    }

    /**
     * Handles a tap on a contact bubble. The tap is tracked first, and then the contact of its
     * banner item opens.
     */
    private class BubbleClickListener implements View.OnClickListener {

        private final BannerItem bannerItem;

        private BubbleClickListener(BannerItem bannerItem) {
            this.bannerItem = bannerItem;
        }

        @Override
        public void onClick(View v) {
            trackContactTap();
            MailViewFragment.this.openContact(bannerItem);
        }
    }

    private class MenuVisibilityListener implements androidx.appcompat.app.ActionBar.OnMenuVisibilityListener {

        @Override
        public void onMenuVisibilityChanged(boolean isVisible) {
            // Showing the menu is logged only when it opens, while the controller is told about
            // both opening and closing.
            if (isVisible) {
                logMessageOptionMenuView();
            }
            actionBarController.setMenuVisible(isVisible);
        }
    }
}
