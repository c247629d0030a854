/*
 * Shows one mail on a read screen. The fragment asks for the mail with a GetMessageEvent on the
 * access processor. The event's pending runnables report start, success, failure or a denied
 * folder back through MessageLoadListener, and each outcome becomes a State. State is the
 * fragment's state machine: applyPendingState applies a state at once while the fragment is
 * resumed, or parks it in previousLoadState for onResume. LOADED_CONTENT_OK binds the header,
 * attachments and body and then moves on to RENDERED. The header marks, attachment strip, toolbar
 * menu and analytics all read the shared headerInfo and messageContent fields, so headerInfo must
 * come from the arguments before the view is created.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import androidx.annotation.Keep;
import android.preference.PreferenceManager;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.nobu_games.android.view.web.MailMessageContainer;
import com.nobu_games.android.view.web.MailWebView;
import com.nobu_games.android.view.web.ScrollRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import ru.pelraro.MailApplication;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.ConfigLocator;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.logic.cmd.MarkOperation;
import ru.pelraro.logic.content.RequestError;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.dao.ResourceObserver;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloud;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodBottomSheetListener;
import ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceBottomSheetListener;
import ru.pelraro.logic.content.AccessCallBack;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessRule;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.CancellableTransaction;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.ContentTracker;
import ru.pelraro.logic.content.EditOperationContextImpl;
import ru.pelraro.logic.content.EditorFactory;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.MailsEditor;
import ru.pelraro.logic.content.TransitionAccessEvent;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.EditorOperationResolver;
import ru.pelraro.logic.event.LoadHeaderInfoEvent;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.plates.PlatesChecker;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.toolkit.loading.ContentLoader;
import ru.pelraro.view.toolbar.ToolbarScrollHelper;
import ru.pelraro.ui.attachmentsgallery.AttachIntentFactory;
import ru.pelraro.ui.attachmentsgallery.GalleryActions;
import ru.pelraro.ui.calendar.CalendarController;
import ru.pelraro.ui.datepicker.DateTimePicker;
import ru.pelraro.ui.dialogs.OperationDialog;
import ru.pelraro.ui.dialogs.RemoveDialog;
import ru.pelraro.ui.dialogs.UndoListenerFabric;
import ru.pelraro.ui.dialogs.UndoListenerMailViewFabric;
import ru.pelraro.ui.dkim.DkimDecorator;
import ru.pelraro.ui.fragments.AbstractWebViewHandlerFragment;
import ru.pelraro.ui.fragments.OperationConfirmDialog;
import ru.pelraro.ui.fragments.adapter.ActionsAdapter;
import ru.pelraro.ui.fragments.adapter.AttachProgressHolder;
import ru.pelraro.ui.fragments.adapter.AttachmentsAdapter;
import ru.pelraro.ui.fragments.adapter.AttachItemDecoration;
import ru.pelraro.ui.fragments.adapter.AttachLocation;
import ru.pelraro.ui.fragments.adapter.AttachThumbnails;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.addressbook.card.ContactActivity;
import ru.pelraro.ui.addressbook.model.ContactInfo;
import ru.pelraro.ui.attachmentsgallery.AttachHolder;
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryActivity;
import ru.pelraro.logic.content.AttachLocator;
import ru.pelraro.logic.content.AttachTitleFormatter;
import ru.pelraro.wallet.entities.AttachMoneyMapper;
import ru.pelraro.ui.fragments.adapter.FragmentBoundListener;
import ru.pelraro.ui.fragments.adapter.ReadEmailAdAdapter;
import ru.pelraro.ui.fragments.adapter.TransactionCanceller;
import ru.pelraro.ui.fragments.mailbox.attachgroups.AttachmentGroups;
import ru.pelraro.ui.fragments.mailbox.category.CategoryViewModel;
import ru.pelraro.ui.fragments.mailbox.fastreply.DeeplinkSmartReply;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyController;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyPresenter;
import ru.pelraro.ui.fragments.mailbox.newmail.NewMailHelper;
import ru.pelraro.ui.fragments.mailbox.plates.PlateView;
import ru.pelraro.ui.fragments.mailbox.plates.PlatesDelegate;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.taxi.PlateSwitch;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialogController;
import ru.pelraro.ui.fragments.mailbox.pullactions.FooterPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.HeaderPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PullAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.ReadyAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SecondaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SwitchPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TertiaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TriggerAction;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.ui.fragments.settings.ThreadPreferenceActivity;
import ru.pelraro.ui.writemail.WriteActivity;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.access.grants.GrantsChecker;
import ru.pelraro.logic.header.HeaderInfoBuilder;
import ru.pelraro.ui.dialogs.BaseProgressDialog;
import ru.pelraro.ui.dialogs.EntityAction;
import ru.pelraro.ui.dialogs.MoveCompleteDialog;
import ru.pelraro.ui.dialogs.UnsubscribeCompleteDialog;
import ru.pelraro.ui.fragments.mailbox.menu.unsubscribe.UnsubscribeChecker;
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarTheme;
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarThemeProvider;
import ru.pelraro.ui.readmail.ReadAnalyticsActivity;
import ru.pelraro.util.DarkThemeUtils;
import ru.pelraro.glasha.domain.enums.GrantsEnum;
import ru.pelraro.util.notifier.Notifier;
import ru.pelraro.ui.fragments.utils.ViewHidingHelper;
import ru.pelraro.ui.fragments.view.MailActionsPopup;
import ru.pelraro.ui.fragments.view.PopupItems;
import ru.pelraro.ui.fragments.view.toolbar.config.ToolbarConfig;
import ru.pelraro.ui.readmail.ReadMailController;
import ru.pelraro.ui.reminder.ReminderController;
import ru.pelraro.ui.webview.WebEventsInterface;
import ru.pelraro.uikit.view.CheckableImageView;
import ru.pelraro.ui.fragments.view.BannerItem;
import ru.pelraro.util.DateFormatter;
import ru.pelraro.util.FileStorage;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.opener.MessageOpener;
import ru.pelraro.utils.FileUtils;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.TypeCasts;
import ru.pelraro.utils.email.AddressParser;
import ru.pelraro.utils.email.EmailAddress;
import ru.pelraro.view.letterview.LetterView;

@LogConfig(logLevel = Level.D, logTag = "MailViewFragment")
@SuppressLint("ValidFragment")
public class MailViewFragment extends AbstractWebViewHandlerFragment implements AttachmentsAdapter.Callback,
        MailWebView.ActionModeListener, MailActionsPopup.OnActionListener, LoaderManager.LoaderCallbacks<String>,
        MailContentHost, MailFooterState.Listener, MailViewHost, MailActionsHost,
        SlotContainer.Listener, FastReplyPresenter.Listener, MailHeaderHost, LoadHeaderInfoEvent.Listener, MessageLoadListener,
        SwitchPlateAction.SwitchPlateActionHost, HeaderPlateAction.HeaderPlateActionHost,
        TertiaryPlateAction.TertiaryPlateActionHost, PlateAction.PlateActionHost,
        SecondaryPlateAction.SecondaryPlateActionHost, FooterPlateAction.FooterPlateActionHost,
        TriggerAction.TriggerActionHost, ReadyAction.ReadyActionHost,
        DateTimePicker.Listener, WebEventsInterface.Listener, AmpBridge.Listener, ActionBarController.Host,
        PromoDialogController.Host, AttachmentsHost,
        PlateView.ActionListener, PlateView.CloseListener,
        ReceiptPresenter.View, MonetaPresenter.View,
        GalleryActions.AttachmentCallback, PaymentMethodBottomSheetListener, TotalPriceBottomSheetListener, AttachesFragment {

    /**
     * The ad slots this view knows. Each constant carries an AdSlotDelegate for the slot
     * container: BLANK_FRAME gets a BlankDelegate and the others get a DefaultDelegate.
     */
    enum AdSlot implements AdSlotDelegate.Provider {
        SMART_REPLY,
        CARD,
        DFP_AD_BAR,
        BOTTOM_AD_BAR,
        BLANK_FRAME(new AdSlotDelegate.BlankDelegate());

        private final AdSlotDelegate mDelegate;

        AdSlot(AdSlotDelegate mDelegate) {
            this.mDelegate = mDelegate;
        }

        @Override
        public AdSlotDelegate getDelegate() {
            return mDelegate;
        }

        /**
         * Constructor for the constants that name no delegate. It chains to the one-argument
         * constructor with a new DefaultDelegate, so SMART_REPLY, CARD, DFP_AD_BAR and
         * BOTTOM_AD_BAR each hold their own DefaultDelegate instance.
         */
        AdSlot() {
            this(new AdSlotDelegate.DefaultDelegate());
        }
    }

    /**
     * Wraps an ad view in a container inflated from the banner layout. The ad view is added in the
     * constructor, so getContainer returns a container that already holds it.
     */
    private static class AdContainer {
        private final AdManagerAdView adView;
        private final ViewGroup container;

        AdContainer(Context context, AdManagerAdView adView) {
            this.adView = adView;
            // Inflated with no parent, so the container's own layout params are only set where it
            // is later added.
            container = (ViewGroup) LayoutInflater.from(context).inflate(com.my.mail.R.layout.google_dfp_banner_container, null);
            attachAdView();
        }

        private void attachAdView() {
            // The ad view spans the container's width and wraps its height (MATCH_PARENT,
            // WRAP_CONTENT), using FrameLayout params, before it is added.
            adView.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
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
     * Relays the action bar's overflow menu opening and closing. onMenuShown runs only on opening,
     * and the action bar controller hears both directions.
     */
    private class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {
        @Override
        public void onMenuVisibilityChanged(boolean isVisible) {
            if (isVisible) {
                MailViewFragment.this.onMenuShown();
            }
            MailViewFragment.this.actionBarController.setMenuVisible(isVisible);
        }
    }

    /**
     * Keeps the last chosen attachment source, either an attachment or a URL. A later setter
     * replaces the earlier one, and dispatchAttach hands the uri to whichever source was set last.
     */
    private class AttachActionHolder {
        private UriAction attachSource;

        void setAttach(AttachInformation attach) {
            attachSource = new AttachInformationAction(attach);
        }

        void setAttachUrl(String url) {
            attachSource = new AttachUrlAction(url);
        }

        void dispatchAttach(Uri uri) {
            // Read into a local once, so the null check and the call use the same source. Before
            // any setter has run the uri is dropped.
            UriAction source = attachSource;
            if (source != null) {
                source.handleUri(uri);
            }
        }
    }

    /**
     * The action for an attachment uri, each constant building its intent through the factory.
     * NONE gives null, so a caller using NONE gets no intent to start.
     */
    private enum AttachmentAction {
        NONE {
            @Override
            Intent perform(AttachIntentFactory intents, Uri uri) {
                return null;
            }
        },
        SHARE {
            @Override
            Intent perform(AttachIntentFactory intents, Uri uri) {
                return intents.createShareIntent(uri);
            }
        },
        OPEN {
            @Override
            Intent perform(AttachIntentFactory intents, Uri uri) {
                return intents.createOpenIntent(uri);
            }
        };

        abstract Intent perform(AttachIntentFactory intents, Uri uri);
    }

    /**
     * Asks the data manager whether the open mail's sender is in the address book, and keeps the
     * answer in the owner's senderCheckResult.
     */
    private static class CheckSenderEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.BooleanListener> {
        private static final long serialVersionUID = 7225124376663981031L;

        protected CheckSenderEvent(MailViewFragment fragment) {
            super(fragment);
        }

        @Override
        public void access(ContentHolder holder) throws AccessibilityException {
            MailViewFragment ownerOrThrow = getOwnerOrThrow();
            // Without a header there is no sender to check: the event completes at once and the
            // stored result keeps its value.
            if (ownerOrThrow.getMailHeaderInfo() != null) {
                getDataManagerOrThrow().checkAddressBook(ownerOrThrow.getMailHeaderInfo().getFrom(), this);
            } else {
                onEventComplete();
            }
        }

        @Override
        protected MailContentService.BooleanListener getCallHandler(MailViewFragment fragment) {
            return new MailContentService.BooleanListener() {
                @Override
                public void onResult(boolean result) {
                    // Only a changed answer is stored and passed on, so onSenderCheckResultChanged
                    // does not run twice for the same result. The field starts false, so a first
                    // false answer is not reported.
                    if (fragment.senderCheckResult != result) {
                        fragment.senderCheckResult = result;
                        fragment.onSenderCheckResultChanged();
                    }
                }
            };
        }
    }

    /**
     * Click handler bound to one target at a time. A link target (key only, no Attach) opens the
     * save-to-cloud dialog with its url, and an attachment target opens the save dialog for it.
     * Before any target is set, a click does nothing.
     */
    private class AttachClickListener implements View.OnClickListener {
        private AttachTarget target;

        void setAttachUrl(String url) {
            target = AttachTarget.ofLink(url);
        }

        void setAttachTarget(String key, Attach attach) {
            target = AttachTarget.ofAttach(key, attach);
        }

        @Override
        public void onClick(View v) {
            // The target is read once, so the branch below and the dialog work on the same target.
            AttachTarget target = this.target;
            if (target != null) {
                String key = target.getKey();
                Attach attach = target.getAttach();
                if (attach != null) {
                    MailViewFragment.this.showSaveAttachDialog(key, attach);
                } else {
                    MailViewFragment.this.showSaveToCloudDialog(key);
                }
            }
        }

        View.OnClickListener getListener() {
            return this;
        }
    }

    /**
     * Tells the toolbar scroll helper whether the toolbar should be hidden. It compares the
     * message container's scroll position with the toolbar's minimum height, read from resources
     * on each call.
     */
    private class ScrollPositionChecker implements ToolbarScrollHelper.ScrollStateChecker {
        private int getToolbarMinHeight(Context context) {
            return context.getResources().getDimensionPixelSize(com.my.mail.R.dimen.toolbar_min_height);
        }

        @Override
        public boolean isToolbarHidden() {
            // Operator precedence makes this !loaded || (!top && !bottom): the toolbar is hidden
            // while nothing has loaded, and otherwise only in the middle of the mail. With a 56 px
            // minimum height and a maximum scroll of 1000, scroll 30 counts as top and 950 as
            // bottom (1000 - 56 = 944 < 950), and both show the toolbar; scroll 500 is neither and
            // hides it.
            return !MailViewFragment.this.isContentLoaded() || !isAtTop() && !isAtBottom();
        }

        public boolean isAtBottom() {
            // The comparison is strict, so a scroll of exactly max minus the toolbar height (944
            // in the example above) does not yet count as bottom.
            return MailViewFragment.this.messageContainer.getMaxScrollContainerY()
                    - getToolbarMinHeight(MailViewFragment.this.messageContainer.getContext())
                    < MailViewFragment.this.messageContainer.getScrollContainerY();
        }

        public boolean isAtTop() {
            // Strictly less than the toolbar height counts as top; with a 56 px height, scroll 56
            // is no longer top.
            return MailViewFragment.this.messageContainer.getScrollContainerY()
                    < getToolbarMinHeight(MailViewFragment.this.messageContainer.getContext());
        }
    }

    /**
     * Listener that ignores every callback. GetMessageEvent uses it when its owner is not a
     * MessageLoadListener, so the pending runnables can call the listener without checking for
     * null.
     */
    private static class NoOpCallbacks implements MessageLoadListener {

        @Override
        public void onMessageLoaded(MailMessageContent mailMessageContent, BannersContent topBannersContent, BannersContent bottomBannersContent) {
        }

        @Override
        public void onFolderAccessDenied() {
        }

        @Override
        public void setLoadError(boolean isRetryPossible) {
        }

        @Override
        public void onLoadingStarted() {
        }
    }

    /**
     * Loads one mail with its banners, asking for both the formatted HTML and the AMP bodies. It
     * reports start, success, failure or a denied folder by queuing serializable runnables through
     * handleAction; each runnable resolves the owner as a MessageLoadListener when it runs.
     */
    @LogConfig(logLevel = Level.D, logTag = "GetMessageEvent")
    public static class GetMessageEvent extends TransitionAccessEvent<Fragment, MessageLoadListener, MailContentService.MessageBannersListener> {

        private static final long serialVersionUID = 9074578488588399815L;

        private static final Log log = Log.getLog(GetMessageEvent.class);

        /**
         * The header of the mail to load, sent with the request; getHeaderInfo exposes it.
         */
        private final HeaderInfo mHeaderInfo;
        /**
         * Set from the caller's flag (loadMessage passes its forceRefresh). When true, a denied
         * folder goes to the base class; when false, it is reported to the owner instead.
         */
        private final boolean mShowPasswordDialog;

        public GetMessageEvent(Fragment fragment, HeaderInfo headerInfo, boolean showDialogWrongPassword) {
            super(fragment);
            mHeaderInfo = headerInfo;
            mShowPasswordDialog = showDialogWrongPassword;
        }

        @Override
        public boolean onCancelled() {
            return true;
        }

        public HeaderInfo getHeaderInfo() {
            return mHeaderInfo;
        }

        /**
         * Builds a new listener on each call. Both callbacks drop results once the event is
         * logically complete, which onFolderAccessDenied sets when it reports the denial itself.
         */
        private MailContentService.MessageBannersListener createCallHandler() {
            return new MailContentService.MessageBannersListener() {
                @Override
                public void onContentLoaded(MailMessageContent mailMessageContent, BannersContent topBannersContent, BannersContent bottomBannersContent) {
                    // Results that arrive after the event has been marked logically complete are
                    // dropped, so a late server reply cannot push content into a fragment that has
                    // already moved on.
                    if(!isLogicallyComplete()) {
                        handleAction(new OnGetMessageSuccessPending(topBannersContent, bottomBannersContent, mailMessageContent));
                    }
                }

                @Override
                public void onLoadFailed(boolean isRetryPossible) {
                    if(!isLogicallyComplete()) {
                        handleAction(new OnGetMessageErrorPending(isRetryPossible));
                    }
                }
            };
        }

        @Override
        public void access(ContentHolder dataManager) throws AccessibilityException {
            // One request asks for both content types. The started notice is queued through
            // handleAction after this call returns.
            getDataManagerOrThrow().loadMessageWithBanners(dataManager, mHeaderInfo, RequestInitiator.MANUAL, this,
                    SelectMailContent.ContentType.FORMATTED_HTML, SelectMailContent.ContentType.AMP);
            handleAction(new OnGetMessageStartedPending());
        }

        @Override
        public void handle(MailContentService.Callback<MailContentService.MessageBannersListener> handler) {
            // Each reply from the data manager is handed a newly built listener.
            handler.call(createCallHandler());
        }

        @Override
        public MessageLoadListener getFragmentAsInterface(Fragment fragment) {
            // An owner that is not a MessageLoadListener gets a new NoOpCallbacks, so every
            // pending runnable can call the result without a type check.
            return fragment instanceof MessageLoadListener
                    ? (MessageLoadListener)fragment : new NoOpCallbacks();
        }

        @Override
        protected MailContentService.MessageBannersListener getCallHandler(Fragment fragment) {
            return createCallHandler();
        }

        @Override
        public void onFolderAccessDenied(AccessCallBack accessCallBack, final MailBoxFolder folder) {
            // When the flag is false, the denial is queued for the owner and the event is marked
            // logically complete. The listener's checks then drop any content or error that
            // arrives later for this request.
            if (mShowPasswordDialog) {
                super.onFolderAccessDenied(accessCallBack, folder);
            } else {
                handleAction(new OnFolderAccessDeniedPending());
                setLogicallyComplete(true);
            }
        }

        /**
         * Tells the owner that loading began; MailViewFragment turns this into LOADING_CONTENT.
         */
        private class OnGetMessageStartedPending implements SerializableRunnable {

            private static final long serialVersionUID = 2237817037150862987L;

            @Override
            public void run() {
                getFragmentAsInterface(getOwner()).onLoadingStarted();
            }
        }

        /**
         * Delivers the loaded mail with the banners the ad settings allow, then completes the
         * event. The three values are kept as fields so the runnable can be serialized and run
         * later.
         */
        private class OnGetMessageSuccessPending implements SerializableRunnable {
            private static final long serialVersionUID = -4970961458129144187L;
            private transient Command<?, ?> cmd;

            private final BannersContent mTopBannersContent;
            private final BannersContent mBottomBannersContent;
            private final MailMessageContent mMailMessageContent;

            OnGetMessageSuccessPending(BannersContent topBannersContent, BannersContent bottomBannersContent, MailMessageContent mailMessageContent) {
                mMailMessageContent = mailMessageContent;
                mTopBannersContent = topBannersContent;
                mBottomBannersContent = bottomBannersContent;
            }

            @Override
            public void run() {
                // The owner is resolved only now, when the runnable runs, and not when the reply
                // arrived.
                MessageLoadListener fragment = getFragmentAsInterface(getOwner());
                CommonDataManager dm = MailViewFragment.GetMessageEvent.this.getDataManager();
                ConfigLocator configLocator = Locator.from(getAppContext()).locate(ConfigLocator.class);
                // Ads count as allowed only when both the user's ad setting and the account
                // restrictions allow them.
                boolean isTopTenBanner = BaseSettingsActivity.isAdsEnabled(getAppContext())
                        && ru.pelraro.ui.auth.AccountRestrictions.isAdAllowed(getAppContext());
                // Top banners also need a data manager and the configuration's top banner switch.
                // For example, with ads allowed but the top banner switched off, the owner gets
                // null top banners and the loaded bottom banners.
                BannersContent topBanners = dm != null && configLocator.getConfiguration().isTopBannerEnabled() && isTopTenBanner ?
                        mTopBannersContent : null;
                BannersContent bottomBanners = isTopTenBanner ? mBottomBannersContent : null;
                fragment.onMessageLoaded(mMailMessageContent, topBanners, bottomBanners);
                // The event completes only after the owner has received the content.
                GetMessageEvent.this.onEventComplete();
            }
        }

        /**
         * Reports the failure with its retry flag, then completes the event.
         */
        private class OnGetMessageErrorPending implements SerializableRunnable {

            private static final long serialVersionUID = -4970961458129144187L;
            private boolean mIsRetryPossible;

            OnGetMessageErrorPending(boolean isRetryPossible) {
                mIsRetryPossible = isRetryPossible;
            }

            @Override
            public void run() {
                MessageLoadListener fragment = getFragmentAsInterface(getOwner());
                fragment.setLoadError(mIsRetryPossible);
                onEventComplete();
            }
        }

        /**
         * Reports the denied folder to the owner. The event was already marked logically complete
         * in onFolderAccessDenied, and this runnable does not call onEventComplete.
         */
        private class OnFolderAccessDeniedPending implements SerializableRunnable {

            private static final long serialVersionUID = 2828645178678382091L;

            @Override
            public void run() {
                MessageLoadListener owner = getFragmentAsInterface(getOwner());
                owner.onFolderAccessDenied();

            }
        }

    }

    /**
     * Pairs a key with an optional Attach. ofLink sets the attach to null and uses the link as the
     * key, which is how AttachClickListener tells a link from a file.
     */
    private static class AttachTarget {

        private final String key;
        private final Attach attach;

        private AttachTarget(String key, Attach attach) {
            this.key = key;
            this.attach = attach;
        }

        public static AttachTarget ofLink(String link) {
            return new AttachTarget(link, null);
        }

        public static AttachTarget ofAttach(String key, Attach attach) {
            return new AttachTarget(key, attach);
        }

        public Attach getAttach() {
            return attach;
        }

        public String getKey() {
            return key;
        }
    }

    private static final Log log = Log.getLog(MailViewFragment.class);
    /**
     * Attachment groups of the loaded mail, set by updateAttachments. They are null until then,
     * and logAttachmentState prints that case.
     */
    private Collection<Attach> attachments;
    private Collection<AttachLink> attachLinks;
    private Collection<AttachCloud> attachClouds;
    private Collection<AttachCloudStock> attachCloudStocks;
    private View attachContainer;
    private ContentTracker contentTracker;
    private RecyclerView attachRecycler;
    private AttachmentsAdapter attachAdapter;
    private ViewGroup bodyContainer;
    private boolean loadCompleted;
    private MailContentPlate contentPlate;
    private boolean isDefaultReply;
    private AdContainer bannerSource;
    private ActionsAdapter actionsAdapter;
    private SlotContainer<AdSlot> adSlots;
    private CategoryViewModel categoryViewModel;
    /**
     * Set by updateAttachments from the content's getFrom(). It is passed as "from" to the gallery
     * and to AttachLocator.
     */
    private String mailMessageId;
    private MenuVisibilityListener menuVisibilityListener;
    private boolean loadPending;
    /** Whether the view asked for its mail since the pager showed it (onSelected). */
    private boolean loadRequested;
    /** When the mail's content showed, while its leave is still to tell (0: nothing to tell). */
    private long shownTime;
    private ReminderController letterReminderController;
    private PrintWebViewClient mailFilesHandler;
    private CalendarController calendarController;
    private CheckableImageView checkableIcon;
    private DkimDecorator dkimDecorator;
    private CheckableImageView secondCheckableIcon;
    private boolean isAmpMode;
    private boolean wasRendered;
    private PlateView firstPlate;
    private PlateView secondPlate;
    private LetterView letterView;
    private PlateView attachPlate;
    private LetterView fromLetterView;
    private PlateView dataPlate;
    private LetterView ccLetterView;
    private PlateView footerPlate;
    private View mainAction1;
    private PlateSwitch platesController;
    private View mainAction2;
    private View viewMoreAction;
    private View loadingView;
    private PlatesChecker plateChecker;
    private View protectedFolderView;
    private ActionBarController actionBarController;
    private View emptyStateView;
    private PromoDialogController promoDialogController;
    private View hideAction;
    private ToolbarConfig toolbarConfig;
    private View attachmentsPlaceholder;
    private ToggleButton blockToggle;
    private DeeplinkSmartReply deeplinkSmartReply;
    private TextView titleView;
    private LinearLayout blockContainer;
    private ViewGroup bannerContainer;
    private View footerView;
    private boolean optionsMenuOpened;
    private ReadMailController readMailController;
    private FragmentBoundListener<MailViewFragment> adapterListener;
    private View extraContentView;
    private PlatesDelegate<MailViewFragment> platesDelegate;
    private ViewGroup topBannerContainer;
    private ImagesLoader imageLoader;
    /**
     * Shared data manager from CommonDataManager.getInstance, set in onCreate. The State hooks,
     * the observer registration and the mark edits all use it.
     */
    private CommonDataManager dataManager;
    private AnalyticsEventListener analyticsListener;
    private MailApplication application;
    /**
     * The open mail's header. It comes from the arguments first and is then replaced by copies
     * carrying new marks. The id and account getters return an empty string while it is null.
     */
    private HeaderInfo headerInfo;
    private TextView subjectView;
    private ViewHidingHelper hidingHelper;
    private TextView statusView;
    private ToolbarScrollHelper scrollHelper;
    private MailMessageContainer messageContainer;
    private ToolbarScrollHelper.ScrollStateChecker scrollStateChecker;
    private MailWebView webView;
    private MessageOpener messageOpener;
    private ContentLoader contentLoader;
    /**
     * The loaded mail, set by onMessageLoaded(content, ...). LOADED_CONTENT_OK clears it when its
     * id no longer matches the header.
     */
    private MailMessageContent messageContent;
    private LinearLayout bottomContainer;
    private BannersContent bannersContent;
    private RelativeLayout promoContainer;
    private BannersContent bottomBannersContent;
    /**
     * Number of attachments the content reports. Together with moneyAttaches it decides whether
     * the attachment strip and its menu items show.
     */
    private int attachCount;
    private final AttachClickListener attachClickListener = new AttachClickListener();
    /**
     * Starts as an empty list, so hasAttachesToSave can call isEmpty before any mail loads.
     */
    private Collection<AttachMoney> moneyAttaches = new ArrayList<>();
    private NewMailHelper newMailDelegate = new NewMailHelper(this);
    private AttachInformation attachInformation = null;
    /**
     * The current state. setState assigns it and runs the new state's apply at once;
     * applyPendingState asks this state what to do with the next one.
     */
    private State state = State.INITIALIZATION_STARTED;
    /**
     * A state that arrived while the fragment was not resumed. onResume applies it and sets this
     * back to null; only the latest one is kept.
     */
    private State previousLoadState = null;
    /**
     * Bound to the main looper, so onContentReady can post view work from any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScrollRegistry scrollRegistry = new ScrollRegistry();
    private DeferredActions pendingAction = new DeferredActions();
    private AdBannerBinder adBannerBinder = new AdBannerBinder();
    private final TransactionCanceller transactionCanceller = new TransactionCanceller();
    private boolean contactAdded = false;
    /**
     * Redraws the web view when it is run.
     */
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            MailViewFragment.this.getWebView().invalidate();
        }
    };
    /**
     * Last address book answer for the sender; CheckSenderEvent only writes a changed value.
     */
    private boolean senderCheckResult = false;
    /**
     * Once true it stays true, because processArguments only reads the argument while this is
     * false.
     */
    private boolean isPrimaryFragment = false;
    private AttachmentGroups attachmentGroups = new AttachmentGroups(new HashMap<>());
    private Map<String, List<String>> extraHeaders = Collections.emptyMap();
    private ScrollListenerHolder scrollListenerHolder = new ScrollListenerHolder();
    private View.OnClickListener collapseDetailsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MailViewFragment.this.toggleDetails(false);
        }
    };
    private View.OnClickListener expandDetailsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MailViewFragment.this.toggleDetails(true);
        }
    };
    /**
     * Records the press together with the current view preferences, then asks the image loader to
     * load the mail's images.
     */
    private View.OnClickListener showImagesButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MailAppDependencies.analytics(MailViewFragment.this.getContext())
                    .showImagesBtnPressed(MailViewFragment.this.getPreferenceSettings().toString());
            MailViewFragment.this.imageLoader.loadImages();
        }
    };
    /**
     * Watches the money attachments resource. On a change with content loaded, it reloads them for
     * the content's generated id. It is registered in State.onViewCreated and unregistered in
     * onDestroyView.
     */
    private final ResourceObserver moneyAttachmentsObserver = new ResourceObserver("vnd.android.cursor.dir/vnd.com.my.mailbox.content.mails_money_attachments") {
        @Override
        public void onChanged() {
            if (messageContent != null) {
                getAccessProcessor().process(new LoadAttachMoneyEvent(MailViewFragment.this, messageContent.getGeneratedId()));
            }
        }
    };
    /**
     * Cancel tap on an attachment's progress. The adapter item at that position is cast to
     * CancellableTransaction and offered for cancelling in a dialog.
     */
    private AttachProgressHolder.CancelClickListener mAttachActionListener = new AttachProgressHolder.CancelClickListener() {
        @Override
        public void onCancelClicked(int position) {
            CancellableTransaction event = TypeCasts.cast(attachAdapter.getItem(position),
                    CancellableTransaction.class);
            showCancelTransactionDialog(event);
        }
    };
    private AttachActionHolder mAttachActionHolder = new AttachActionHolder();

    /**
     * Builds the read mark's icon for four states. StateListDrawable picks the first entry whose
     * states all match, so the checked-and-enabled entry goes first and the wildcard last. For
     * example, a checked but disabled icon skips the first entry and gets the disabled checked
     * tint.
     */
    public static Drawable createUnreadStateDrawable(Context context) {
        StateListDrawable unreadStates = new StateListDrawable();
        // mutate gives each entry its own drawable state, so setting a tint here does not change
        // other users of the same resource.
        Drawable unreadCheckedEnabled = AppCompatResources.getDrawable(context, com.my.mail.R.drawable.ic_unread_checked).mutate();
        unreadCheckedEnabled.setTint(ContextCompat.getColor(context, com.my.mail.R.color.contrast_primary));
        unreadStates.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, unreadCheckedEnabled);
        Drawable unreadCheckedDisabled = AppCompatResources.getDrawable(context, com.my.mail.R.drawable.ic_unread_checked).mutate();
        unreadCheckedDisabled.setTint(ContextCompat.getColor(context, com.my.mail.R.color.contrast_primary_disabled));
        unreadStates.addState(new int[]{android.R.attr.state_checked}, unreadCheckedDisabled);
        Drawable unreadNormalEnabled = AppCompatResources.getDrawable(context, com.my.mail.R.drawable.ic_unread_normal).mutate();
        unreadNormalEnabled.setTint(ContextCompat.getColor(context, com.my.mail.R.color.icon_secondary));
        unreadStates.addState(new int[]{android.R.attr.state_enabled}, unreadNormalEnabled);
        Drawable unreadNormalDisabled = AppCompatResources.getDrawable(context, com.my.mail.R.drawable.ic_unread_normal).mutate();
        unreadNormalDisabled.setTint(ContextCompat.getColor(context, com.my.mail.R.color.icon_secondary_disabled));
        unreadStates.addState(StateSet.WILD_CARD, unreadNormalDisabled);
        return unreadStates;
    }

    /**
     * Created on first use and reused after that.
     */
    private ToolbarScrollHelper.ScrollStateChecker getScrollStateChecker() {
        if (scrollStateChecker == null) {
            scrollStateChecker = new ScrollPositionChecker();
        }
        return scrollStateChecker;
    }

    // Picks the first configured smart reply deeplink whose sender pattern matches the single sender address.
    private void processSmartReplyDeeplinks() {
        try {
            Configuration configuration = getConfiguration();
            HeaderInfo info = getLoadedHeaderInfo();
            if (configuration.isSmartReplyDeeplinksEnabled() && info != null) {
                DeeplinkSmartReply deeplinkSmartReply = this.deeplinkSmartReply;
                // A deeplink already chosen for this same mail id is kept, and the search is
                // skipped.
                if (deeplinkSmartReply != null && deeplinkSmartReply.getMailId().equals(info.getMailMessageId())) {
                    return;
                }
                List<Configuration.SmartReplyDeeplink> list = configuration.getSmartReplyDeeplinks();
                if (list != null && !list.isEmpty()) {
                    EmailAddress[] addresses = AddressParser.parse(info.getFrom());
                    // A From line with no address, or with several, gets no deeplink; for example
                    // two senders give a length of 2 and the method returns.
                    if (addresses.length != 1) {
                        return;
                    }
                    String email = addresses[0].getEmail();
                    for (Configuration.SmartReplyDeeplink deeplink : list) {
                        // Pattern.matches needs the whole address to match the configured pattern.
                        // The list order decides which deeplink wins when several match.
                        if (Pattern.matches(deeplink.getSender().getPattern(), email)) {
                            this.deeplinkSmartReply = new DeeplinkSmartReply(info.getMailMessageId(), deeplink);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a malformed sender pattern, is logged and leaves
            // deeplinkSmartReply as it was.
            log.w("Deeplinks smart replies processing failed!", e);
        }
    }

    /**
     * Replaces the content with the protected folder stub. Progress, loading, empty, web and
     * bottom views are hidden, the flag and read icons are disabled, attachments are unbound and
     * every pull action is removed, then the toolbar is refreshed.
     */
    private void showProtectedFolderStub() {
        resetContentViews();
        hideProgressViews();
        loadingView.setVisibility(8);
        emptyStateView.setVisibility(8);
        protectedFolderView.setVisibility(0);
        webView.setVisibility(8);
        ((TextView) protectedFolderView.findViewById(com.my.mail.R.id.message_in_protected_folder)).setText(getProtectedFolderMessage());
        bottomContainer.setVisibility(8);
        secondCheckableIcon.setEnabled(false);
        checkableIcon.setEnabled(false);
        // The controller is told the protected mail's id, so headerInfo must be set when
        // ACCESS_DENIED applies.
        readMailController.onProtectedMailShown(headerInfo.getMailMessageId());
        attachContainer.setVisibility(8);
        // Binding null clears the attachment views shown for this mail.
        bindAttachments(null);
        for (PullAction action : getPullActions()) {
            action.remove();
        }
        updateToolbarState();
    }

    /**
     * The confirm dialog is used only when the setting is on and the permission check asks for
     * confirmation for this edit; otherwise the plain remove dialog is used.
     */
    private OperationDialog createOperationDialog(EditorFactory factory) {
        if (isOperationConfirmEnabled() && needsOperationConfirm(factory)) {
            return OperationConfirmDialog.newInstance(new EditorOperationResolver(factory).resolve(),
                    getConfiguration().getOperationConfirmTitle(), getConfiguration().getOperationConfirmMessage());
        }
        return RemoveDialog.newInstance(factory);
    }

    /**
     * Collects the smart reply flags for the write screen; only the launch flag comes from the
     * caller.
     */
    private SmartReplyFragmentParams createSmartReplyParams(boolean launchedFromSmartReply) {
        return new SmartReplyFragmentParams.Builder().setHasSmartReply(hasSmartReply()).setBeenViewedSmartReply(isSmartReplyViewed())
                .setIsLaunchFromSmartReply(launchedFromSmartReply).setHasStageSmartReply(hasStageSmartReply())
                .setIsDefault(isDefaultSmartReply()).build();
    }

    /**
     * The permission check gets the current context wrapped in an array.
     */
    private boolean hasViewAccess() {
        return dataManager.hasPermission(AccessRule.VIEW_ACCESS, new Context[]{getContext()});
    }

    /**
     * Reads the header and the primary flag from the arguments.
     */
    private void processArguments() {
        Bundle args = getArguments();
        // Without arguments, the error is logged and both fields keep their values.
        if (args == null) {
            log.e("Mail view fragment invoked with null arguments");
            return;
        }
        HeaderInfo header = (HeaderInfo) args.getParcelable("extra_mail_header_info");
        log.d("Header argument is '" + header);
        // A missing header leaves any header that was already set.
        if (header != null) {
            headerInfo = header;
        }
        if (!isPrimaryFragment) {
            isPrimaryFragment = getArguments().getBoolean("extra_is_primary_fragment");
        }
    }

    /**
     * Binds the first top banner when there is content and canShowBanners allows it, and otherwise
     * hides the top banner container.
     */
    private void showTopBanner() {
        BannersContent bannersContent = this.bannersContent;
        if (bannersContent != null && canShowBanners(bannersContent)) {
            bindBanner(this.bannersContent, new TopBannerListener());
        } else {
            topBannerContainer.setVisibility(8);
        }
        // The read-message ad event is sent whenever isReadMsgAdShown says so, whichever branch
        // ran above.
        if (isReadMsgAdShown()) {
            MailAppDependencies.analytics(getContext()).adsReadMsgView();
        }
    }

    /**
     * Looks the fragment up only while attached. The removal commits with state loss allowed and
     * pending transactions run at once, so the fragment is gone when this returns.
     */
    private void removeFragmentByTag(String tag) {
        Fragment fragment;
        if (isAdded()) {
            fragment = getFragmentManager().findFragmentByTag(tag);
        } else {
            fragment = null;
        }
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Asks the data manager for the operation-confirm rule, passing the context and whether the
     * edit touches newsletters.
     */
    private boolean needsOperationConfirm(EditorFactory factory) {
        return dataManager.hasPermission(AccessRule.OPERATION_CONFIRM,
                new AccessRule.OperationConfirmParams[]{new AccessRule.OperationConfirmParams(getContext(),
                factory.hasNewsletters())});
    }

    /**
     * Only the first banner of the content is bound, with the content's location type; an empty
     * banner list binds nothing.
     */
    private void bindBanner(BannersContent content, ReadEmailAdAdapter.Listener listener) {
        Iterator<AdvertisingBanner> iterator = content.getBanners().iterator();
        if (iterator.hasNext()) {
            AdvertisingBanner banner = iterator.next();
            adBannerBinder.createBinder(getActivity(), banner, listener, content.getLocation().getType()).bind();
        }
    }

    /**
     * Prefers a header built from the loaded content over the stored header. The footer updates
     * only once its view exists.
     */
    private void refreshHeader() {
        MailMessageContent content = messageContent;
        updateHeader(content != null ? toHeaderInfo(content) : headerInfo, false);
        if (footerView != null) {
            updateFooter();
        }
    }

    /**
     * Unlike showTopBanner, nothing is hidden when there is no bottom banner to show.
     */
    private void showBottomBanner() {
        BannersContent content = bottomBannersContent;
        if (content != null && canShowBanners(content)) {
            bindBanner(bottomBannersContent, new BottomBannerListener());
        }
    }

    /**
     * Checks free space in the storage directory named by folder; callers pass the account name.
     */
    public static boolean hasEnoughFreeSpace(String folder, AttachInformation information, Context context) {
        File file = FileStorage.from(context).getDirectory(folder);
        boolean enough = false;
        // The directory is created when it is missing. A null or uncreatable directory leaves the
        // result false.
        if (file != null && (file.exists() || file.mkdirs())) {
            long freeSpace = FileUtils.getFreeSpace(file);
            // Free space must be strictly greater than the file size; for example, a 10 MB file
            // with exactly 10 MB free gives false.
            if (information.getFileSizeInBytes() < freeSpace) {
                enough = true;
            }
        }
        return enough;
    }

    /**
     * Renders the body only in LOADED_CONTENT_OK or RENDERED, so a call in any other state does
     * nothing.
     */
    private void renderBody(MailMessageContent content) {
        State state = this.state;
        if (state == State.LOADED_CONTENT_OK || state == State.RENDERED) {
            // AMP mode loads the AMP body directly. Otherwise the formatted HTML is first prepared
            // with a palette built from the dark theme flag and the bg and link colours, and
            // loadBody runs when the prepared HTML arrives.
            if (isAmpMode) {
                loadBody(content.getAmpBody());
            } else {
                MailPalette palette = new MailPalette(getDarkThemeEnabled(),
                        ContextCompat.getColor(requireContext(), com.my.mail.R.color.bg),
                        ContextCompat.getColor(requireContext(), com.my.mail.R.color.link));
                dataManager.prepareHtml(palette, content.getFormattedBodyHtml(),
                        new MailContentService.Handler2<MailContentService.StringRequestListener>() {
                    @Override
                    public void handle(MailContentService.Callback<MailContentService.StringRequestListener> call) {
                        call.call(new MailContentService.StringRequestListener() {
                            @Override
                            public void onHtmlPrepared(String html) {
                                MailViewFragment.this.loadBody(html);
                            }

                            // A preparation error is ignored, and the body shown before stays.
                            @Override
                            public void onError(RequestError error) {
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * The actions popup drops down from the given view with no offset.
     */
    private void showActionsPopup(View view, PopupItems items) {
        new MailActionsPopup(getActivity(), items, this).showAsDropDown(view, 0, 0);
    }

    /**
     * Enables or disables the flag and read icons together.
     */
    private void setActionsEnabled(boolean enabled) {
        secondCheckableIcon.setEnabled(enabled);
        checkableIcon.setEnabled(enabled);
    }

    private UndoListenerFabric createUndoListenerFabric() {
        return new UndoListenerMailViewFabric();
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    @Override
    public PlateSwitch getPlateSwitch() {
        return platesController;
    }

    /**
     * True once content is set, unless initialization failed.
     */
    public boolean isContentLoaded() {
        return messageContent != null && state != State.INITIALIZATION_ERROR;
    }

    protected WebView getWebView() {
        return webView;
    }

    /**
     * Looked up through the locator on each call, not cached.
     */
    private Configuration getConfiguration() {
        return Locator.from(getContext()).locate(ConfigLocator.class).getConfiguration();
    }

    MailViewPreferences.Settings getPreferenceSettings() {
        return MailViewPreferences.Settings.from(PreferenceManager.getDefaultSharedPreferences(getAppContext()));
    }

    /**
     * Реализация поведения этого фрагмента в зависимости от текущего загруженного контекста
     */
    public static enum State {
        /**
         * Initial state. onCreateContentView moves it on to INITIALIZATION_FINISHED when the first
         * view is created.
         */
        INITIALIZATION_STARTED {
            @Override
            void apply(final MailViewFragment fragment) {
            }
        },
        /**
         * The view exists and no mail has loaded yet; only the category notice is hidden.
         */
        INITIALIZATION_FINISHED {
            @Override
            void apply(final MailViewFragment fragment) {
                fragment.hideChangeCategoryNotice();
            }
        },
        /**
         * Overrides each lifecycle hook with logging only. Pending states are dropped, the web
         * view is neither paused nor resumed, and onViewCreated does not register the money
         * observer.
         */
        INITIALIZATION_ERROR {
            @Override
            void apply(final MailViewFragment fragment) {
            }

            @Override
            public void applyPendingState(MailViewFragment fragment, State state) {
                log.d("INITIALIZATION_ERROR, applyPendingState");
            }

            @Override
            public void onPause(MailViewFragment fragment) {
                log.d("INITIALIZATION_ERROR, onPause");
            }

            @Override
            public void onResume(MailViewFragment fragment) {
                log.d("INITIALIZATION_ERROR, onResume");
            }

            @Override
            public void onViewCreated(MailViewFragment fragment) {
                log.d("INITIALIZATION_ERROR, onViewCreated");
            }
        },
        /**
         * Hides the category notice, then showErrorView hides the attachment, retry and notice
         * blocks and shows the attachments placeholder while the mail loads.
         */
        LOADING_CONTENT() {
            @Override
            void apply(final MailViewFragment fragment) {
                fragment.hideChangeCategoryNotice();
                fragment.showErrorView();
            }
        },
        /**
         * Binds the loaded mail and moves on to RENDERED. If the content no longer matches the
         * header (for example, the header now names another mail), the content is dropped, so
         * onMessageLoaded returns early and the header still shows from headerInfo.
         */
        LOADED_CONTENT_OK() {
            @Override
            void apply(final MailViewFragment fragment) {

                fragment.showErrorView();
                // The mismatch is reported to analytics before the content is cleared.
                if (fragment.messageContent != null && !fragment.messageContent.getId().equals(fragment.headerInfo.getMailMessageId())) {
                    MailAppDependencies.analytics(fragment.getContext()).onMailViewSettingContentNull();
                    fragment.messageContent = null;
                }
                fragment.blockContainer.setVisibility(View.VISIBLE);
                fragment.hideChangeCategoryNotice();
                fragment.onMessageLoaded();
                fragment.updateFooter();

                // A sender check runs for each load; its answer arrives later through
                // CheckSenderEvent.
                CheckSenderEvent result = new CheckSenderEvent(fragment);
                fragment.getAccessProcessor().process(result);
                fragment.blockToggle.setEnabled(true);

                // Moves straight on, so getState already reads RENDERED after this apply returns.
                // renderBody accepts both states.
                fragment.setState(RENDERED);
            }
        },
        RENDERED {
            @Override
            void apply(MailViewFragment fragment) {
            }
        },
        /**
         * Shows the retry block. The reply container shows only when the loader said a retry is
         * possible, because setLoadError stores that flag in isMailContentVisible.
         */
        LOAD_ERROR() {
            @Override
            void apply(final MailViewFragment fragment) {
                fragment.showLoadingState(fragment.isMailContentVisible);
            }
        },
        /**
         * A denied folder replaces the content with the protected folder stub.
         */
        ACCESS_DENIED() {
            @Override
            void apply(final MailViewFragment fragment) {
                fragment.showProtectedFolderStub();
            }
        };

        /**
         * Runs the state's view work; setState calls it right after assigning the state.
         */
        abstract void apply(final MailViewFragment fragment);

        /**
         * Applies the new state at once while resumed. Otherwise it waits in previousLoadState for
         * onResume, and a later pending state overwrites it. For example, a load that ends while
         * paused stores LOADED_CONTENT_OK, and the mail binds on resume.
         */
        public void applyPendingState(MailViewFragment fragment, State state) {
            if (fragment.isResumed()) {
                fragment.setState(state);
            } else {
                fragment.previousLoadState = state;
            }
        }

        /**
         * Pauses the web view with the fragment.
         */
        public void onPause(MailViewFragment fragment) {
            fragment.webView.onPause();
        }

        /**
         * The web view resumes only once there is content.
         */
        public void onResume(MailViewFragment fragment) {
            if (fragment.messageContent != null) {
                fragment.webView.onResume();
            }
        }

        /**
         * Registers the money observer. When content is already set, which happens when the view
         * is recreated while the fragment is kept, LOADED_CONTENT_OK runs again to bind the new
         * views.
         */
        public void onViewCreated(MailViewFragment fragment) {
            fragment.dataManager.registerObserver(fragment.moneyAttachmentsObserver);
            if (fragment.messageContent != null) {
                fragment.setState(LOADED_CONTENT_OK);
            }
        }

    }

    /**
     * Picks which LetterView of the fragment an address lookup fills. LoadRecipientsEvent keeps
     * the type and resolves the view only when the reply arrives.
     */
    protected enum LetterViewType {
        TO {
            @Override
            public LetterView getView(MailViewFragment source) {
                return source.getLetterView();
            }
        },
        FROM {
            @Override
            public LetterView getView(MailViewFragment source) {
                return source.getFromLetterView();
            }
        },
        CC {
            @Override
            public LetterView getView(MailViewFragment source) {
                return source.getCcLetterView();
            }
        };

        public abstract LetterView getView(MailViewFragment source);
    }

    /**
     * Loads profiles for an address string and fills the chosen letter view with one bubble per
     * profile.
     */
    private static class LoadRecipientsEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.ProfilesCompletedListener> {

        private final LetterViewType mLetterViewType;
        private final String mAddresses;

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            // The reply comes back through the handler built in getCallHandler.
            getDataManagerOrThrow().loadProfiles(mAddresses, this);
        }

        private LoadRecipientsEvent(MailViewFragment fragment, LetterViewType letterViewType, String addresses) {
            super(fragment);
            mLetterViewType = letterViewType;
            mAddresses = addresses;
        }

        @Override
        protected MailContentService.ProfilesCompletedListener getCallHandler(final MailViewFragment fragment) {
            return new MailContentService.ProfilesCompletedListener() {
                @Override
                public void onCompleted(List<BannerItem> contacts) {
                    fragment.populateLetterView(mLetterViewType, contacts);
                }
            };
        }
    }

    private View mailboxHeader;
    private View replyContainer;
    private View changeCategoryView;
    private View attachmentsContainer;
    private View headerAnchorView;
    /**
     * Set by setLoadError from the loader's retry flag and read by LOAD_ERROR.
     */
    private boolean isMailContentVisible;

    /**
     * The activity is cast to ReadMailController with TypeCasts. The controller supplies the
     * header padding and is told when the mail is ready or protected.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        readMailController = TypeCasts.cast(activity, ReadMailController.class);
        log.d("onAttach");
    }

    /**
     * processArguments runs here, before the view is created, because onCreateContentView reads
     * headerInfo. The dark theme flag is restored from the saved state before any body renders.
     */
    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        application = (MailApplication) getActivity().getApplicationContext();
        actionBarController = new ActionBarController();
        dataManager = CommonDataManager.getInstance(getActivity());
        processArguments();
        restoreDarkTheme(saved);
        setHasOptionsMenu(true);
        processSmartReplyDeeplinks();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.d(System.currentTimeMillis() + " onCreateView start");
        View view = inflater.inflate(getContainerLayoutRes(), container, false);
        // The root view is tagged with the mail id's hash as a Long; headerInfo must not be null
        // here.
        view.setTag(com.my.mail.R.id.tag_item_id, Long.valueOf(headerInfo.getMailMessageId().hashCode()));
        // The header part is inflated without a parent and later handed to the message container
        // as its header, so the header scrolls with the mail.
        bodyContainer = (ViewGroup) inflater.inflate(com.my.mail.R.layout.mailview_header, null);
        bottomContainer = bodyContainer.findViewById(com.my.mail.R.id.notice_container);
        bannerContainer = bodyContainer.findViewById(com.my.mail.R.id.payment_plate_container);

        // The toggle view holds blockToggle, which is looked up from it below.
        extraContentView = inflater.inflate(com.my.mail.R.layout.mailview_toggle_view, null);
        messageContainer = (MailMessageContainer) view.findViewById(com.my.mail.R.id.mailbox_mailmessage_content_view);
        loadingView = bodyContainer.findViewById(com.my.mail.R.id.show_images_layout);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnClickListener(showImagesButtonListener);

        webView = messageContainer.getWebView();
        // The fragment always listens to the web view's action mode, and the activity listens too
        // when it implements the interface.
        webView.addActionModeListener(this);
        MailWebView.ActionModeListener activityListener = null;
        if (getActivity() instanceof MailWebView.ActionModeListener) {
            activityListener = (MailWebView.ActionModeListener) getActivity();
        }
        if (activityListener != null) {
            webView.addActionModeListener(activityListener);
        }
        // Invisible rather than gone until showMessageView makes it visible.
        webView.setVisibility(View.INVISIBLE);
        configureWebView(webView);
        // The header must be set on the container before its top padding is applied below.
        messageContainer.setHeader(bodyContainer);
        updateWebPadding(false);
        attachmentsPlaceholder = bodyContainer.findViewById(com.my.mail.R.id.progress_bar);

        mailboxHeader = bodyContainer.findViewById(com.my.mail.R.id.retry_block);
        replyContainer = bodyContainer.findViewById(com.my.mail.R.id.retry);
        // The retry view reloads the mail with the flag false.
        replyContainer.setOnClickListener(footerClickListener);
        changeCategoryView = bodyContainer.findViewById(com.my.mail.R.id.access_denied_block);
        attachmentsContainer = bodyContainer.findViewById(com.my.mail.R.id.unable_to_load_message);
        subjectView = (TextView) bodyContainer.findViewById(com.my.mail.R.id.mailbox_attach_count_label);
        attachContainer = bodyContainer.findViewById(com.my.mail.R.id.mailbox_mailcontent_attachcounter_view);
        titleView = (TextView) bodyContainer.findViewById(com.my.mail.R.id.mailbox_mailmessage_content_theme);

        statusView = (TextView) bodyContainer.findViewById(com.my.mail.R.id.mailbox_mailmessage_content_date);
        checkableIcon = (CheckableImageView) bodyContainer.findViewById(com.my.mail.R.id.mailbox_mailmessage_content_flagged);
        // The flag icon gets its state list drawable and a click listener that checks the
        // MARK_AS_IMPORTANT grant.
        checkableIcon.setImageDrawable(createFlagDrawable(requireContext()));
        checkableIcon.setOnClickListener(new ToggleImportantClickListener());

        secondCheckableIcon = (CheckableImageView) bodyContainer.findViewById(com.my.mail.R.id.mailbox_mailmessage_content_readed);
        secondCheckableIcon.setImageDrawable(createUnreadStateDrawable(requireContext()));
        secondCheckableIcon.setOnClickListener(new UpdateNewStatusClickListener());
        blockToggle = (ToggleButton) extraContentView.findViewById(com.my.mail.R.id.toggle_btn);
        // Disabled until LOADED_CONTENT_OK enables it.
        blockToggle.setEnabled(false);

        blockContainer = (LinearLayout) bodyContainer.findViewById(com.my.mail.R.id.from_to_layout);
        inflater.inflate(getFromToLayoutRes(), blockContainer, true);
        promoContainer = (RelativeLayout) blockContainer.findViewById(com.my.mail.R.id.from_addr_block_container);

        topBannerContainer = (ViewGroup) bodyContainer.findViewById(com.my.mail.R.id.read_msg_ad_block);
        // The header shows from the arguments before the mail itself loads.
        bindHeaderInfo(headerInfo, false);
        attachRecycler = (RecyclerView) bodyContainer.findViewById(com.my.mail.R.id.attachments_gallery);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        attachRecycler.setLayoutManager(lm);
        log.d(System.currentTimeMillis() + " onCreateView finish");
        // Only the first creation moves the state on. A recreated view keeps the current state,
        // and onViewCreated replays it.
        if (state == State.INITIALIZATION_STARTED) {
            setState(State.INITIALIZATION_FINISHED);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The state's hook runs before the base class. The default hook registers the money
        // observer and rebinds content that already exists.
        state.onViewCreated(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the observer that the state hook registered when the view was created.
        dataManager.unregisterObserver(moneyAttachmentsObserver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The state's hook resumes the web view before the base class resumes.
        state.onResume(this);
        super.onResume();
        // A state parked by applyPendingState while the fragment was paused is applied now and
        // then cleared.
        if (previousLoadState != null){
            setState(previousLoadState);
            previousLoadState = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        state.onPause(this);
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public void configureWebView(WebView webView) {
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setLongClickable(true);
        webView.setInitialScale(1);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    /**
     * Top padding comes from the controller, with or without blur. Nothing happens until both the
     * body container and the controller exist. The web view lays out again because its header
     * changed height.
     */
    private void updateWebPadding(boolean isBlurApplied) {
        if (bodyContainer != null && readMailController != null) {
            final int paddingTop = readMailController.getTopPadding(isBlurApplied);
            bodyContainer.setPadding(bodyContainer.getPaddingLeft(), paddingTop, bodyContainer.getPaddingRight(), bodyContainer.getPaddingBottom());
            webView.requestLayout();
        }
    }

    protected int getFromToLayoutRes() {
        return com.my.mail.R.layout.mailview_header_from_to;
    }

    protected int getContainerLayoutRes() {
        return com.my.mail.R.layout.mailview_message_container;
    }

    /**
     * The forceRefresh flag becomes GetMessageEvent's password-dialog flag.
     */
    protected void loadMessage(boolean forceRefresh) {
        getAccessProcessor().process(new GetMessageEvent(this, headerInfo, forceRefresh));
    }

    @Override
    public void onMessageLoaded(MailMessageContent content, BannersContent banners, BannersContent orangeBanners) {
        this.messageContent = content;
        this.bannersContent = banners;
        this.bottomBannersContent = orangeBanners;
        // The fragment state moves to LOADED_CONTENT_OK only after the content and banners are
        // set, so work run by the state change sees them ready (the configuration has no AMP
        // switch, so the AMP body is not shown).
        applyPendingState(State.LOADED_CONTENT_OK);
    }

    @Override
    public void onFolderAccessDenied() {
        applyPendingState(State.ACCESS_DENIED);
    }

    /**
     * The argument is the loader's retry flag; it is kept for LOAD_ERROR, which uses it to decide
     * whether the reply container shows.
     */
    @Override
    public void setLoadError(boolean isError) {
        isMailContentVisible = isError;
        applyPendingState(State.LOAD_ERROR);
    }

    @Override
    public void onLoadingStarted() {
        applyPendingState(State.LOADING_CONTENT);
    }

    /**
     * Hands the new state to the current one, which may drop, park or apply it.
     */
    private void applyPendingState(State state) {
        log.d("Apply pending state " + state + " this = " + this);
        this.state.applyPendingState(this, state);
    }

    /**
     * The field is assigned before apply, so a state that calls setState from its apply
     * (LOADED_CONTENT_OK) leaves the later state in place.
     */
    protected void setState(State state) {
        log.d("Apply state " + state + " this = " + this);
        this.state = state;
        state.apply(this);
    }

    public State getState() {
        return state;
    }

    /** The mail's content, once it has loaded. */
    public MailMessageContent getMailContent() {
        return messageContent;
    }

    /** Whether the view is the one the user works with now (it is resumed). */
    public boolean isActive() {
        return isResumed();
    }

    /**
     * The view is the page its screen's pager shows (the read screen): its mail loads, once. The
     * pager may tell it before it is created: the header comes from its arguments then.
     */
    public void onSelected() {
        // The flag makes the load happen once per fragment, even when the pager selects it again.
        if (!loadRequested) {
            loadRequested = true;
            // Arguments are read here too, so a selection that comes before onCreate still has a
            // header to load.
            if (headerInfo == null) {
                processArguments();
            }
            loadMessage(false);
        }
    }

    /** The view shows again as its screen's current mail: the screen hears again that it is ready. */
    public void refreshState() {
        // Only a rendered mail is reported as ready.
        if (state == State.RENDERED && readMailController != null) {
            readMailController.onMailViewReady(getMailMessageId2());
        }
    }

    /** An unread mail is marked read on the server. */
    public void markAsReadIfNew() {
        // Marks the mail read on the server through its own editor.
        if (headerInfo.isNew()) {
            new EditorFactory.MailsEditorFactory(getMailMessageId2(), new EditOperationContextImpl(headerInfo.isNewsletter()))
                    .edit(dataManager).mark(MarkOperation.UNREAD_UNSET);
            // The header is updated at once, without waiting for the server's answer.
            onMessageMarked(MarkOperation.UNREAD_UNSET);
        }
    }

    /** The mail was seen in its list: once its content shows, it counts as read. */
    public void onMessageViewed() {
        // A mail seen before its content loaded is not marked here; onMessageViewed needs loaded
        // content.
        if (isContentLoaded()) {
            markAsReadIfNew();
        }
    }

    /** The stored mail changed: its header shows anew. */
    public void onContentUpdated() {
        // Only a created view with a header rebinds the sender line.
        if (getView() != null && headerInfo != null) {
            bindFromHeader(headerInfo, false);
        }
    }

    /** The screen's bar over the mail changed (the toolbar, the text selection's bar): the header is padded for it. */
    public void initToolbar() {
        updateWebPadding(false);
    }

    /** Scrolls the mail so that {@code view} of it shows. */
    public void scrollViewIntoView(View view) {
        // The rectangle is in the view's own coordinates and covers all of it.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()));
    }

    /**
     * The result of a screen started for this mail: when the attachments screen reports the mail
     * deleted, there is nothing left to show and the screen goes back.
     */
    public void handleActivityResult(RequestCode code, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_CANCELED && code == RequestCode.ATTACHMENTS_ACTIVITY
                && intent != null && intent.getBooleanExtra("mail_deleted", false)) {
            Notifier.from(getAppContext2()).newNotification()
                    .setText(com.my.mail.R.string.mailview_unable_to_load)
                    .build()
                    .show();
            requireActivity().onBackPressed();
        }
        // RESULT_OK (-1) from the unsubscribe dialog refreshes the footer; other request codes are
        // ignored here.
        if (resultCode == -1) {
            switch (code) {
                case UNSUBSCRIBE_MAIL:
                    updateFooter();
                    break;
                default:
                    break;
            }
        }
    }

    /** The view makes no fast reply of its own: its screen's reply menu holds the fast reply. */
    public FastReplyController getFastReplyController() {
        return null;
    }

    /** The user left the shown mail: how long it showed goes to analytics, once. */
    public void processPendingAction() {
        // Zero means there is nothing to report. Resetting it makes the report happen once, until
        // the next load sets the time again.
        if (shownTime != 0) {
            MailAppDependencies.analytics(getAppContext2()).messageLeave(getAccount(), getMailMessageId2(),
                    System.currentTimeMillis() - shownTime);
            shownTime = 0;
        }
    }

    /** The mail shows on: its leave is not told now. */
    public void clearPendingAction() {
        // Drops the pending report without sending it.
        shownTime = 0;
    }

    @Override
    public void onContentReady() {
        // Posted, not run directly, so the views change on the main thread on a later turn of its
        // loop.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MailViewFragment.this.showMessageView();
            }
        });
    }

    private void onMessageLoaded() {
        // Returns when there is no content, or when the header views are not inflated yet;
        // LOADED_CONTENT_OK may run before onCreateContentView.
        if (messageContent == null) return;
        if (titleView == null) return;
        log.d("loaded messageContent = " + messageContent.getId());
        // The header's marks are the loaded mail's (opened, it is read on the server).
        headerInfo = HeaderInfoBuilder.withMark(headerInfo, messageContent.isFlagged() ? MarkOperation.FLAG_SET : MarkOperation.FLAG_UNSET);
        headerInfo = HeaderInfoBuilder.withMark(headerInfo, messageContent.isUnread() ? MarkOperation.UNREAD_SET : MarkOperation.UNREAD_UNSET);
        // The header shown is built from the content, while the stored headerInfo keeps the marks
        // just copied.
        bindHeaderInfo(toHeaderInfo(messageContent), true);
        // Attachments are bound only when the folder grants VIEW_ATTACHMENT.
        if (hasGrant(GrantsEnum.VIEW_ATTACHMENT)) updateAttachments();
        renderBody(messageContent);
        // The menu follows the loaded mail (its folder, newsletter mark and files).
        requireActivity().invalidateOptionsMenu();
        // Starts the clock that processPendingAction reads when the user leaves.
        shownTime = System.currentTimeMillis();
        // refreshState repeats this call later for a mail already rendered.
        readMailController.onMailViewReady(getMailMessageId2());
    }

    /**
     * Hides the attachment, retry, reply, category and notice blocks and shows the attachments
     * placeholder. LOADING_CONTENT and LOADED_CONTENT_OK both start with it.
     */
    private void showErrorView() {
        attachContainer.setVisibility(View.GONE);
        attachmentsPlaceholder.setVisibility(View.VISIBLE);
        mailboxHeader.setVisibility(View.GONE);
        replyContainer.setVisibility(View.GONE);
        changeCategoryView.setVisibility(View.GONE);
        attachmentsContainer.setVisibility(View.GONE);
    }

    private void showLoadingState(boolean withReply) {
        // Shows the message view and the retry block and hides the WebView.
        // The reply area is only made visible here, never hidden.
        showMessageView();
        mailboxHeader.setVisibility(View.VISIBLE);
        attachmentsContainer.setVisibility(View.VISIBLE);
        if (withReply) {
            replyContainer.setVisibility(View.VISIBLE);
        }
        webView.setVisibility(View.GONE);
    }

    private void hideChangeCategoryNotice() {
        changeCategoryView.setVisibility(View.GONE);
    }

    /**
     * Reads every attachment group from the content. When there is anything to show, it builds one
     * adapter list in a fixed order: files, links, cloud files, cloud stock files, then money
     * attachments.
     */
    private void updateAttachments() {
        attachCount = messageContent.getAttachCount();
        attachments = messageContent.getAttachList(Attach.Disposition.ATTACHMENT);
        setAttachLinks(messageContent.getAttachLinks());
        attachClouds = messageContent.getAttachmentsCloud();
        attachCloudStocks = messageContent.getAttachmentsCloudStock();
        setAttachMoney(messageContent.getAttachMoney());
        // mailMessageId takes the content's sender here; it is later passed as "from" to the
        // gallery and to AttachLocator.
        mailMessageId = messageContent.getFrom();
        logAttachmentState();
        // Based on attachCount and money attachments, not on the size of the lists just read.
        if (hasAttachesToSave()) {
            attachRecycler.setVisibility(View.VISIBLE);
            attachRecycler.setItemAnimator(new SimpleAnimation());
            attachRecycler.addItemDecoration(new AttachItemDecoration(getActivity()));

            List attaches = new ArrayList<>();
            attaches.addAll(attachments);
            // Links fetch their addresses only when the first link has none; loadAttachLinks also
            // needs a link group id.
            if (!attachLinks.isEmpty()) {
                attaches.addAll(attachLinks);
                if (!firstLinkHasFileId()) {
                    loadAttachLinks();
                }
            }
            attaches.addAll(attachClouds);
            attaches.addAll(attachCloudStocks);
            List allAttaches = new ArrayList<>();
            allAttaches.addAll(attaches);
            // Money attachments are mapped into adapter items and kept out of attaches, so the
            // title's file list leaves them out.
            allAttaches.addAll(AttachMoneyMapper.map(moneyAttaches));
            attachAdapter = new AttachmentsAdapter(getActivity(), allAttaches, headerInfo.getAccountName(), this, mAttachActionListener, AttachLocation.MAIL_READ);
            attachRecycler.setAdapter(attachAdapter);

            attachContainer.setVisibility(View.VISIBLE);

            // The count is every non-money item plus the money attachments: for example, 2 files,
            // 1 link and 1 money attachment give 4.
            subjectView.setText(AttachTitleFormatter.format(requireContext(), attaches.size() + moneyAttaches.size(), attaches));
        } else {
            // With nothing to show, only the recycler hides; showMessageView hides the container
            // by the same test.
            attachRecycler.setVisibility(View.GONE);
        }
    }

    private void setAttachLinks(Collection<AttachLink> attaches) {
        this.attachLinks = attaches;
    }

    private void setAttachMoney(Collection<AttachMoney> attaches) {
        this.moneyAttaches = attaches;
    }

    /**
     * Logs the count and each group's size, or null for a group that is not set.
     */
    private void logAttachmentState() {
        StringBuilder log = new StringBuilder();
        log.append("setAttachments: ");
        log.append("mAttachCount = ");
        log.append(attachCount);

        if (attachments != null) {
            log.append("mAttachments.size() = ");
            log.append(attachments.size());
        } else {
            log.append("mAttachments = null");
        }
        log.append("; ");
        if (attachLinks != null) {
            log.append("mAttachLink.size() = ");
            log.append(attachLinks.size());
        } else {
            log.append("mAttachLink = null");
        }
        log.append("; ");
        if (attachClouds != null) {
            log.append("mAttachsCloud.size() = ");
            log.append(attachClouds.size());
        } else {
            log.append("mAttachsCloud = null");
        }
        if (attachCloudStocks != null) {
            log.append("mAttachCloudStock.size() = ");
            log.append(attachCloudStocks.size());
        } else {
            log.append("mAttachCloudStock = null");
        }
        log.append("; ");
        log.append("mFrom = ");
        log.append(mailMessageId);
        log.append(";");
        this.log.d(log.toString());
    }

    private boolean firstLinkHasFileId() {
        // Returns on the first element, so only the first link is checked; an empty list gives
        // false. A loaded link carries its file's address.
        for (AttachLink link : attachLinks) {
            return link.getUrl() != null;
        }
        return false;
    }

    /**
     * Loads only for content that belongs to a link group.
     */
    private void loadAttachLinks() {
        if (messageContent.getAttachLinkGroupId() != null) {
            getAccessProcessor().process(new AttachLinksAccessEvent(this));
        }
    }

    /**
     * Loads the links of the owner's content. On success it replaces the links and rebuilds the
     * adapter list.
     */
    private static class AttachLinksAccessEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.AttachLinksListener> {
        protected AttachLinksAccessEvent(MailViewFragment reference) {
            super(reference);
        }

        @Override
        public void access(ContentHolder accessor) throws AccessibilityException {
            getDataManagerOrThrow().loadAttachLinks(accessor, getOwnerOrThrow().messageContent, this);
        }

        @Override
        protected MailContentService.AttachLinksListener getCallHandler(MailViewFragment fragment) {
            return new MailContentService.AttachLinksListener() {
                @Override
                public void onLinksLoaded(List<AttachLink> links) {
                    // The loaded links replace the old ones, which lacked addresses, before the
                    // adapter list is rebuilt.
                    fragment.setAttachLinks(links);
                    fragment.updateAttachAdapter();
                }

                // A failed load leaves the links as they were.
                @Override
                public void onError() {
                }
            };
        }
    }

    /**
     * Rebuilds the list in the same order as updateAttachments. The adapter and every collection
     * must already be set there.
     */
    private void updateAttachAdapter() {
        List list = new ArrayList<>();
        list.addAll(attachments);
        list.addAll(attachLinks);
        list.addAll(attachClouds);
        list.addAll(attachCloudStocks);
        list.addAll(AttachMoneyMapper.map(moneyAttaches));
        attachAdapter.setAttachments(list);
    }

    /**
     * Only while attached. The item at the index must be an AttachInformation, since it is cast
     * without a check.
     */
    @Override
    public void onAttachClicked(int index) {
        if (isAdded()) {
            openAttachment((AttachInformation) attachAdapter.getItem(index), index);
            MailAppDependencies.analytics(getContext()).onAttachPreviewFromMailClicked(getMailMessageId2(), getAccount());
        }
    }

    /**
     * Opens the gallery when the file is already downloaded or there is room to download it;
     * otherwise the storage dialog shows. The account name is used as the storage folder for the
     * free-space check.
     */
    public void openAttachment(AttachInformation attachInformation, int position) {
        if (AttachLocator.isAttachDownloaded(getContext(), headerInfo.getAccountName(),
                headerInfo.getMailMessageId(), mailMessageId, attachInformation) ||
                hasEnoughFreeSpace(headerInfo.getAccountName(), attachInformation, getAppContext2())) {
            openAttachmentGallery(attachInformation, position);
        } else {
            showSdCardNotReadyDialog();
        }
    }

    /**
     * Only dialog with an OK button that closes it.
     */
    private void showSdCardNotReadyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(com.my.mail.R.string.mailbox_mailcontent_attach_sd_card_is_not_ready));
        builder.setTitle(com.my.mail.R.string.app_name);
        builder.setPositiveButton(com.my.mail.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * The gallery gets the tapped item with its preview, the strip's first and last visible
     * positions, and the mail's id, account, folder and sender. Both the start and the current
     * position are the tapped index.
     */
    private void openAttachmentGallery(AttachInformation attachInformation, int position) {
        int visibleItemPosition = ((LinearLayoutManager)attachRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        int endVisibleItemPosition = ((LinearLayoutManager)attachRecycler.getLayoutManager()).findLastVisibleItemPosition();

        Intent intent = new Intent(getActivity(), AttachmentGalleryActivity.class);
        intent.putExtra("visible_attachments", createAttachHolder(position, attachInformation));
        intent.putExtra("current_visible_attach_position", position);
        intent.putExtra("mail_id", headerInfo.getMailMessageId());
        intent.putExtra("mail_account", headerInfo.getAccountName());
        intent.putExtra("folder_id", headerInfo.getFolderId());
        intent.putExtra("from", mailMessageId);
        intent.putExtra("start_position", position);
        intent.putExtra("attachments_count", messageContent.getAttachCount());
        intent.putExtra("first_visible_position", visibleItemPosition);
        intent.putExtra("last_visible_position", endVisibleItemPosition);
        intent.putExtra("has_empty_attach", hasEmptyAttach());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Transitions are turned off for the launch, together with the no-animation flag.
        getActivity().overridePendingTransition(0,0);

        startActivityForResultSafely(intent, RequestCode.ATTACHMENTS_ACTIVITY);
    }

    /**
     * True when any file attachment is empty. While the attachments are not set yet, the answer is
     * false.
     */
    private boolean hasEmptyAttach() {
        Collection<Attach> currentAttaches = attachments;
        if (currentAttaches == null) {
            return false;
        }
        for (Attach attach : currentAttaches) {
            if (attach.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private AttachHolder createAttachHolder(int attachIndex, AttachInformation info) {
        return new AttachHolder(info, getPreviewInfo(info, attachIndex), true);
    }

    /**
     * findViewHolderForPosition only finds a holder that is laid out, so an item scrolled off
     * screen gets no preview info.
     */
    private AttachmentGalleryActivity.PreviewInfo getPreviewInfo(AttachInformation attachInformation, int position) {
        AttachmentGalleryActivity.PreviewInfo previewInfo = null;
        RecyclerView.ViewHolder viewHolder = attachRecycler.findViewHolderForPosition(position);

        View view = viewHolder == null ? null : viewHolder.itemView;

        // Preview info is built only when the thumbnail can preview this attachment; otherwise the
        // result stays null.
        if (view != null) {
            if (AttachThumbnails.isPreviewAvailable(getContext(), view, attachInformation)) {
                previewInfo = buildPreviewInfo(view);
            }
        }

        return previewInfo;
    }

    /**
     * Records the thumbnail's position in the window, its size and its visible part.
     */
    private AttachmentGalleryActivity.PreviewInfo buildPreviewInfo(View v) {
        AttachmentGalleryActivity.PreviewInfo result = new AttachmentGalleryActivity.PreviewInfo();

        ImageView imageView = (ImageView) v.findViewById(com.my.mail.R.id.attachment_thumbnail);

        int[] coords = new int[2];
        // The window coordinates become the start point.
        imageView.getLocationInWindow(coords);
        int startX = coords[0];
        int startY = coords[1];
        result.startX = startX;
        result.startY = startY;

        result.width = imageView.getWidth();
        result.height = imageView.getHeight();

        Rect localVisibleRect = new Rect();
        // For a thumbnail half scrolled off the left edge, the visible rect's left is about half
        // its width.
        imageView.getLocalVisibleRect(localVisibleRect);

        result.left = localVisibleRect.left;
        result.top = localVisibleRect.top;
        result.right = localVisibleRect.right;
        result.bottom = localVisibleRect.bottom;
        return result;
    }

    /**
     * True when the content counts attachments or any money attachment exists: attachCount 0 with
     * one money attachment gives true.
     */
    private boolean hasAttachesToSave() {
        return attachCount > 0 || !moneyAttaches.isEmpty();
    }

    /**
     * Does nothing before the view exists. Otherwise it hides the placeholder, shows the
     * attachment container only when there is something to show, and shows the web view.
     */
    void showMessageView() {
        if (webView != null) {
            attachmentsPlaceholder.setVisibility(View.GONE);
            if (hasAttachesToSave()) {
                attachContainer.setVisibility(View.VISIBLE);
            } else {
                attachContainer.setVisibility(View.GONE);
            }
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void showDisabledActionNotification() {
        Notifier.from(getAppContext2()).newNotification()
            .setText(com.my.mail.R.string.disable_action_notification)
            .build()
            .show();
    }

    /**
     * Needs the WRITE grant for the folder; without it a notice shows and nothing opens. The write
     * screen gets reply_all false with the smart reply and new mail parameters.
     */
    public void replyMessage() {
        if (!hasGrant(GrantsEnum.WRITE)) {
            showDisabledActionNotification();
            return;
        }
        Intent writeIntent = WriteActivity.createIntent(getContext(), com.my.mail.R.string.action_reply);
        writeIntent.putExtra("reply_all", false);
        writeIntent.putExtra("extra_smart_reply_params", (Parcelable) createSmartReplyParams(false));
        writeIntent.putExtra("extra_new_mail_params", (Parcelable) createNewMailParams());
        startActivity(writeIntent);
        MailAppDependencies.analytics(getContext()).messageAction("Reply", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    /**
     * Like replyMessage, with reply_all true and the current folder id as previous_folder.
     */
    public void replyAllMessage() {
        if (!hasGrant(GrantsEnum.WRITE)) {
            showDisabledActionNotification();
            return;
        }
        Intent writeIntent = WriteActivity.createIntent(getContext(), com.my.mail.R.string.action_reply);
        writeIntent.putExtra("reply_all", true);
        // getCurrentFolderId reads headerInfo, which must be set.
        writeIntent.putExtra("previous_folder", getCurrentFolderId());
        writeIntent.putExtra("extra_smart_reply_params", (Parcelable) createSmartReplyParams(false));
        writeIntent.putExtra("extra_new_mail_params", (Parcelable) createNewMailParams());
        startActivity(writeIntent);
        MailAppDependencies.analytics(getContext()).messageAction("replyAll", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    /**
     * Needs the FORWARD grant. The write screen gets only the new mail parameters, with no smart
     * reply parameters.
     */
    public void forwardMessage() {
        if (!hasGrant(GrantsEnum.FORWARD)) {
            showDisabledActionNotification();
            return;
        }
        Intent writeIntent = WriteActivity.createIntent(getContext(), com.my.mail.R.string.action_forward);
        writeIntent.putExtra("extra_new_mail_params", (Parcelable) createNewMailParams());
        startActivity(writeIntent);
        MailAppDependencies.analytics(getContext()).messageAction("Forward", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    /**
     * The new mail parameters carry only the current header.
     */
    private NewMailParameters createNewMailParams() {
        return new NewMailParameters.Builder()
                .setHeaderInfo(getHeaderInfo())
                .build();
    }

    /**
     * Grants are checked against the current header's folder.
     */
    private boolean hasGrant(GrantsEnum grant) {
        return GrantsChecker.check(getHeaderInfo().getFolderId(), grant);
    }

    private Context getAppContext2() {
        return application;
    }

    // Looked up by name, hence @Keep.
    @Keep
    private boolean isThreadEnabled() {
        return ThreadPreferenceActivity.isThreadsEnabled(getActivity(), getAccount());
    }

    /**
     * An empty string while there is no header, so analytics and editor calls get a value.
     */
    public String getMailMessageId2() {
        return headerInfo == null ? "" : headerInfo.getMailMessageId();
    }

    public long getCurrentFolderId() {
        return getHeaderInfo().getFolderId();
    }

    /**
     * if headerInfo is not set the next method is returning empty string
     *
     * @return account of current header info
     */
    @Keep
    public String getAccount() {
        return headerInfo == null ? "" : headerInfo.getAccountName();
    }

    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    /**
     * A mail counts as having several recipients only when loaded content reports more than one.
     */
    public boolean hasMultipleRecipients() {
        return messageContent != null && messageContent.getRecipientsCount() > 1;
    }

    /**
     * Writes the subject, the flag and read marks, the formatted date and the sender line.
     */
    private void bindHeaderInfo(HeaderInfo headerInfo, boolean isUrlChanged) {

        setSubject(headerInfo.getSubject());

        setCheckableIconChecked(headerInfo.isFlagged());
        // The read icon is checked while the mail is new.
        secondCheckableIcon.setChecked(headerInfo.isNew());

        String dateString = DateFormatter.getInstance().format(headerInfo.getTime(),
                getActivity().getApplicationContext());

        statusView.setText(dateString);

        bindFromHeader(headerInfo, isUrlChanged);
    }

    private void setSubject(String subject) {
        // An empty or null subject is replaced by a placeholder so the title always has text.
        if (TextUtils.isEmpty(subject)) {
            subject = getString(com.my.mail.R.string.mailbox_mailmessage_empty_subject);
        }

        titleView.setText(subject);
    }

    /**
     * The sender block is looked up again, then rebuilt from info.getFrom().
     */
    protected void bindFromHeader(HeaderInfo info, boolean isInitial) {
        initFromBlock();
        bindLetterView(LetterViewType.FROM, info.getFrom(), com.my.mail.R.string.mailbox_from, headerAnchorView, null);
    }

    protected LetterView getLetterView() {
        return letterView;
    }

    protected LetterView getFromLetterView() {
        return fromLetterView;
    }

    protected void initFromBlock() {
        fromLetterView = (LetterView) bodyContainer.findViewById(com.my.mail.R.id.from_addr_block);
    }

    protected LetterView getCcLetterView() {
        return ccLetterView;
    }

    private static LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Clears the view and adds one bubble per item, in list order; an empty list leaves the view
     * empty.
     */
    protected void populateLetterView(LetterViewType type, List<BannerItem> banners) {
        LetterView view = type.getView(this);
        view.clear();
        for (BannerItem banner : banners) {
            view.addView(createBubbleView(banner), createLayoutParams());
        }
    }

    /**
     * Sets the label and the lead view, then fills the view from an address lookup. With no
     * address, the view shows the trail view alone, or hides when there is none. The lookup's
     * reply arrives later through LoadRecipientsEvent.
     */
    protected void bindLetterView(LetterViewType type, String address, int labelId, View leadView, View trailView) {
        LetterView view = type.getView(this);
        View labelView = LayoutInflater.from(getActivity())
                .inflate(com.my.mail.R.layout.mailview_header_to_label, null);
        ((TextView) labelView.findViewById(com.my.mail.R.id.label)).setText(labelId);
        // An empty View is used when no lead view is given.
        if (leadView == null) {
            leadView = new View(getActivity());
        }
        view.setLabel(labelView, leadView);
        view.setVisibility(View.VISIBLE);
        // TextUtils.isEmpty treats null and "" alike, so both take the no-address branch.
        if (TextUtils.isEmpty(address)) {
            view.clear();
            if (trailView != null) {
                view.addView(trailView, createLayoutParams());
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            getAccessProcessor().process(new LoadRecipientsEvent(this, type, address));
        }
    }

    /**
     * Builds one contact bubble showing the name and, for a muted contact, the mute icon.
     */
    private View createBubbleView(BannerItem item) {
        View view = getActivity().getLayoutInflater().inflate(com.my.mail.R.layout.bubble_item, null);
        TextView nameView = (TextView) view.findViewById(com.my.mail.R.id.text);
        nameView.setText(item.getName());

        View muteIcon = view.findViewById(com.my.mail.R.id.mute_icon);
        // The mute icon is gone rather than invisible, so the bubble shrinks when it is hidden.
        muteIcon.setVisibility(item.isMuted() ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new BubbleClickListener(item));
        return view;
    }

    private class BubbleClickListener implements View.OnClickListener {
        private final BannerItem item;

        private BubbleClickListener(BannerItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            trackContactTap();
            openContact(item);
        }
    }

    private void trackContactTap() {
        MailAppDependencies.analytics(getContext()).messageAction("contactTap");
    }

    /**
     * Opens the contact card for the tapped bubble. The full and muted marks go with it, and the
     * result returns under CONTACT_INFO.
     */
    private void openContact(BannerItem item) {
        ContactInfo contactInfo = new ContactInfo(item.getEmail(), item.getAccount());
        contactInfo.setFull(item.isFull());
        contactInfo.setMuted(item.isMuted());
        Intent intent = new Intent(getLifecycleActivity(), ContactActivity.class);
        intent.putExtra("contactInfo", contactInfo);
        intent.putExtra("from", "MailView");
        // The request code's id is the request number.
        startForResult(intent, RequestCode.CONTACT_INFO);
    }

    // ---- The open mail's own actions: its menu, the header's flag and read marks, Retry ----

    /** The open mail's toolbar: the menu of its actions, icons tinted as the mail list's. */
    private static class MailViewToolbarTheme implements ToolbarTheme {
        private static final int ICON_TINT_LIGHT = 0xFF757575;
        private static final int ICON_TINT_DARK = 0xFFFFFFFF;

        @Override
        public int getNavigationIcon() {
            return 0;
        }

        @Override
        public int getIconTint(boolean dark) {
            return dark ? ICON_TINT_DARK : ICON_TINT_LIGHT;
        }

        @Override
        public Drawable getLogo(Fragment fragment) {
            return null;
        }

        @Override
        public int getMenuRes() {
            return com.my.mail.R.menu.mailview_actions;
        }
    }

    /**
     * A single theme instance is shared by all views.
     */
    private static final ToolbarTheme MAIL_VIEW_THEME = new MailViewToolbarTheme();

    private final ToolbarThemeProvider themeProvider = () -> MAIL_VIEW_THEME;

    /**
     * Whether the body renders with the dark palette. restoreDarkTheme sets it in onCreate, and
     * the menu flips it.
     */
    private boolean darkThemeAllowed;

    /**
     * The retry view's listener; it reloads the mail with the flag false.
     */
    private View.OnClickListener footerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleFooterClick(false);
        }
    };

    /** Retry after a failed load: the mail loads again. */
    private void handleFooterClick(boolean forceRefresh) {
        loadMessage(forceRefresh);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only a visible fragment builds the menu. It is cleared first, so the two menus inflated
        // next replace any earlier items.
        if (isVisible()) {
            menu.clear();
            inflater.inflate(themeProvider.getTheme().getMenuRes(), menu);
            inflater.inflate(com.my.mail.R.menu.mailview_additional_actions, menu);

            super.onCreateOptionsMenu(menu, inflater);

            ActionBar actionBar = getActionBarCompat();
            // The visibility listener is added once and stays until onDestroyOptionsMenu removes
            // it.
            if (actionBar != null && menuVisibilityListener == null) {
                menuVisibilityListener = new MenuVisibilityListener();
                actionBar.addOnMenuVisibilityListener(menuVisibilityListener);
            }

            // Every menu icon gets the light tint from the theme.
            for (int i = 0; i < menu.size(); i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    DrawableCompat.setTint(drawable, themeProvider.getTheme().getIconTint(false));
                }
            }
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        // Removes the listener that onCreateOptionsMenu added, so the next menu adds a new one.
        if (menuVisibilityListener != null) {
            ActionBar actionBar = getActionBarCompat();
            if (actionBar != null) {
                actionBar.removeOnMenuVisibilityListener(menuVisibilityListener);
            }
            menuVisibilityListener = null;
        }
        super.onDestroyOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Each item is first checked against the folder's grants. A refused item shows the notice
        // and still counts as handled.
        if (!canPerformToolbarAction(itemId)) {
            showDisabledActionNotification();
            return true;
        }
        switch (itemId) {
            case android.R.id.home:
                // Home leaves the screen with RESULT_CANCELED.
                getLifecycleActivity().setResult(Activity.RESULT_CANCELED);
                getLifecycleActivity().onBackPressed();
                return true;
            case com.my.mail.R.id.toolbar_mailview_action_archive:
                archiveMessage();
                return true;
            case com.my.mail.R.id.toolbar_mailview_action_move:
                moveToFolder();
                return true;
            case com.my.mail.R.id.toolbar_mailview_action_delete:
                log.d("mMailHeader.getMailMessageId() " + headerInfo.getMailMessageId());
                // Despite the name, this picks the delete flow by folder.
                refreshFooterByFolder();
                return true;
            case com.my.mail.R.id.toolbar_mailview_action_save_all_attachments:
                saveAllAttaches();
                return true;
            case com.my.mail.R.id.toolbar_mailview_action_share_all_attachments:
                shareAllAttaches();
                return true;
            case com.my.mail.R.id.toolbar_mailview_action_spam:
                markAsSpam();
                return true;
            case com.my.mail.R.id.toolbar_mailview_action_unspam:
                markAsNotSpam();
                return true;
            case com.my.mail.R.id.toolbar_mailview_action_unsubscribe:
                showUnsubscribeDialog();
                return true;
            case com.my.mail.R.id.toolbar_mailview_action_toggle_dark_mode:
                toggleDarkTheme();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only the visible page updates the menu.
        if (isVisible()) {
            updateToolbarMenu(menu);
            showMailActions(menu);
        }
    }

    /**
     * The actions that the mail takes: spam outside the spam folder and not spam in it, unsubscribe
     * for a newsletter, the files' actions while it has files.
     */
    private void showMailActions(Menu menu) {
        // Spam and not-spam swap by folder, so exactly one of them shows.
        boolean inSpam = getCurrentFolderId() == MailBoxFolder.ID_SPAM;
        menu.findItem(com.my.mail.R.id.toolbar_mailview_action_spam).setVisible(!inSpam);
        menu.findItem(com.my.mail.R.id.toolbar_mailview_action_unspam).setVisible(inSpam);
        menu.findItem(com.my.mail.R.id.toolbar_mailview_action_unsubscribe).setVisible(canUnsubscribe());
        menu.findItem(com.my.mail.R.id.toolbar_mailview_action_save_all_attachments).setVisible(hasAttachesToSave());
        menu.findItem(com.my.mail.R.id.toolbar_mailview_action_share_all_attachments).setVisible(hasAttachesToSave());
    }

    private void updateToolbarMenu(Menu toolbarMenu) {
        // Every listed action is enabled only with loaded content and outside ACCESS_DENIED.
        boolean visible = getMailContent() != null && state != State.ACCESS_DENIED;
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_move, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_spam, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_unspam, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_delete, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_archive, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_print, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_change_cat, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_save_to_cloud, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_save_as_pdf, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_unsubscribe, visible);
        // Save all and share all also need no empty attachment.
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_save_all_attachments, visible && !hasEmptyAttach());
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_share_all_attachments, visible && !hasEmptyAttach());
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_redirect, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_mute, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_unmute, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_remind, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_toggle_dark_mode, visible);
        setMenuItemEnabled(toolbarMenu, com.my.mail.R.id.toolbar_mailview_action_create_event, visible);
    }

    /**
     * Items missing from the menu are skipped.
     */
    private void setMenuItemEnabled(Menu menu, int menuItemId, boolean isEnabled) {
        MenuItem menuItem = menu.findItem(menuItemId);
        if (menuItem == null) return;
        menuItem.setEnabled(isEnabled);

        // In a restricted folder, items the grants refuse are greyed: a grey span on the title and
        // a partly transparent icon. The item stays enabled or disabled as set above.
        if (GrantsChecker.isRestricted(getHeaderInfo().getFolderId()) && !canPerformToolbarAction(menuItemId)) {
            Drawable drawableIcon = menuItem.getIcon();
            String title = menuItem.getTitle().toString();
            SpannableString s = new SpannableString(title);
            s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(s);
            if (drawableIcon != null)
                drawableIcon.setAlpha(123);
        }
    }

    /**
     * Null before the fragment is attached. The activity must be an AppCompatActivity, because of
     * the cast.
     */
    private ActionBar getActionBarCompat() {
        FragmentActivity Activity = getLifecycleActivity();
        return Activity != null ? ((AppCompatActivity) Activity).getSupportActionBar()
                : null;
    }

    /**
     * Maps menu ids to folder grants; ids not listed are allowed. Category change needs an
     * unrestricted folder rather than a grant.
     */
    private boolean canPerformToolbarAction(int id) {
        switch (id) {
            case com.my.mail.R.id.toolbar_mailview_action_print:
            case com.my.mail.R.id.toolbar_mailview_action_save_as_pdf:
                return hasGrant(GrantsEnum.PRINT);
            case com.my.mail.R.id.toolbar_mailview_action_delete:
                return hasGrant(GrantsEnum.REMOVE);
            case com.my.mail.R.id.toolbar_mailview_action_archive:
                return hasGrant(GrantsEnum.MOVE_TO_ARCHIVE);
            case com.my.mail.R.id.toolbar_mailview_action_move:
                return hasGrant(GrantsEnum.MOVE);
            case com.my.mail.R.id.toolbar_mailview_action_spam:
            case com.my.mail.R.id.toolbar_mailview_action_unspam:
                return hasGrant(GrantsEnum.MOVE_TO_SPAM);
            case com.my.mail.R.id.toolbar_mailview_action_redirect:
                return hasGrant(GrantsEnum.REDIRECT_EVERYWHERE);
            case com.my.mail.R.id.toolbar_mailview_action_create_event:
                return hasGrant(GrantsEnum.CREATE_EVENT);
            case com.my.mail.R.id.toolbar_mailview_action_save_all_attachments:
            case com.my.mail.R.id.toolbar_mailview_action_share_all_attachments:
                return hasGrant(GrantsEnum.VIEW_ATTACHMENT);
            case com.my.mail.R.id.toolbar_mailview_action_change_cat:
                return !GrantsChecker.isRestricted(headerInfo.getFolderId());
            default:
                return true;
        }
    }

    /**
     * Edits target this one mail by id, with its newsletter mark as the edit context.
     */
    private EditorFactory createEditorFactory() {
        EditOperationContextImpl context = new EditOperationContextImpl(headerInfo.isNewsletter());
        return new EditorFactory.MailsEditorFactory(getMailMessageId2(), context);
    }

    /** The move, remove and spam dialogs of the mail list, with their results coming to this fragment. */
    private MailboxDialogs getMailboxDialogs() {
        return new MailboxDialogs(this, new MoveCompleteDialog.Factory());
    }

    /**
     * Undo texts are written for one mail.
     */
    private void archiveMessage() {
        MailsUndoStringProvider undoProvider = new MailsUndoStringProvider(1);
        getMailboxDialogs().showArchiveDialog(createEditorFactory(), undoProvider);
        MailAppDependencies.analytics(getContext()).messageAction("Archive", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    /**
     * The current folder id goes to the move dialog.
     */
    public void moveToFolder() {
        getMailboxDialogs().showMoveDialog(getHeaderInfo().getFolderId(), createEditorFactory(), new MailsUndoStringProvider(1));
    }

    /**
     * The Trash gets the delete dialog, and every other folder gets move-to-bin.
     */
    private void refreshFooterByFolder() {
        // Any folder except Trash moves the mail to the bin, and Trash deletes it.
        if (headerInfo.getFolderId() != MailBoxFolder.ID_TRASH) {
            showMoveToBinDialog();
        } else {
            showDeleteDialog();
        }
    }

    private void showMoveToBinDialog() {
        MailsUndoStringProvider undoStringProvider = new MailsUndoStringProvider(1);
        getMailboxDialogs().showRemoveDialog(createEditorFactory(), undoStringProvider);
        MailAppDependencies.analytics(getContext()).messageAction("MoveToBin", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    private void showDeleteDialog() {
        MailsUndoStringProvider undoProvider = new MailsUndoStringProvider(1);
        getMailboxDialogs().showRemoveFromTrashDialog(createEditorFactory(), undoProvider);
        MailAppDependencies.analytics(getContext()).messageAction("Delete", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    private void markAsSpam() {
        getMailboxDialogs().showMarkSpamDialog(createEditorFactory(), new MailsUndoStringProvider(1));
        MailAppDependencies.analytics(getContext()).messageAction("MarkSpam", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    private void markAsNotSpam() {
        MailsUndoStringProvider provider = new MailsUndoStringProvider(1);
        getMailboxDialogs().showNoSpamDialog(createEditorFactory(), provider);
        MailAppDependencies.analytics(getContext()).messageAction("MarkNotSpam", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    public boolean canUnsubscribe() {
        // False until an activity, the FROM line and content all exist; the checker then decides
        // by the mail's newsletter mark.
        return getLifecycleActivity() != null && fromLetterView != null && messageContent != null
                && new UnsubscribeChecker(getContext()).canUnsubscribe(headerInfo, messageContent);
    }

    public void showUnsubscribeDialog() {
        // The dialog answers this fragment with UNSUBSCRIBE_MAIL. handleActivityResult refreshes
        // the footer on RESULT_OK, and onActivityResult also treats that answer as an edit when
        // the code maps to an entity action.
        BaseProgressDialog dialog = UnsubscribeCompleteDialog.newInstance(createEditorFactory());
        // The dialog is added with state loss allowed, so it opens even after the state is saved.
        dialog.setRequestTarget(this, RequestCode.UNSUBSCRIBE_MAIL);
        getFragmentManager().beginTransaction()
                .add(dialog, "UnsubscribeCompleteDialog")
                .commitAllowingStateLoss();
        MailAppDependencies.analytics(getContext())
                .messageAction("Unsubscribe", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    /**
     * attachments must be non-null here, or addAll throws. Money attaches are left out, so they are
     * not part of a save-all; so are the links to files kept elsewhere (links, cloud files), which
     * are no attachments that the server gives by the mail.
     */
    private Collection<AttachInformation> collectAttachInfos() {
        Collection<AttachInformation> attachInfos = new ArrayList<>();
        attachInfos.addAll(attachments);
        return attachInfos;
    }

    /**
     * Needs content and a context. The files are saved under the resolved downloads uri.
     */
    private void saveAllAttaches() {
        if (messageContent != null) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            // The target uri is resolved before the event is queued.
            final Uri messagePath = DownloadsUriResolver.resolveAttachUri(context);
            getAccessProcessor().process(new SaveAllAttachesEvent<>(this, collectAttachInfos(), getHeaderInfo().getMailMessageId(), getAccount(), messagePath));
        }
    }

    /**
     * Shares the same file attachments that save-all would save.
     */
    private void shareAllAttaches() {
        if (messageContent != null) {
            getAccessProcessor().process(new ShareAllAttachesEvent<>(this, collectAttachInfos(),
                    getHeaderInfo().getMailMessageId(), getAccount()));
        }
    }

    /**
     * The flag is flipped before the body is rendered again, because getDarkThemeEnabled is read
     * for its palette.
     */
    private void toggleDarkTheme() {
        boolean darkThemeAllowed = this.darkThemeAllowed;
        this.darkThemeAllowed = !darkThemeAllowed;
        renderBody(messageContent);
    }

    /**
     * The saved flag wins. Without a saved state or key, the system's dark theme setting is used.
     */
    private void restoreDarkTheme(Bundle savedState) {
        final boolean initialValue = DarkThemeUtils.isDarkThemeEnabled(getContext());
        darkThemeAllowed = savedState != null ? savedState.getBoolean("extra_dark_theme_in_mail", initialValue) : initialValue;
    }

    @Override
    protected boolean getDarkThemeEnabled() {
        return darkThemeAllowed;
    }

    /**
     * A dialog of the mail's actions answered: an edit that took the mail out of its folder moves
     * the screen on.
     */
    @Override
    public void onActivityResult(RequestCode requestCode, int resultCode, Intent data) {
        // The shared handler runs first. Then RESULT_OK for a request code that maps to an entity
        // action counts as an edit.
        handleActivityResult(requestCode, resultCode, data);
        // For example, RESULT_OK from the unsubscribe dialog refreshes the footer first, then
        // counts as an edit if its code maps to an action.
        if (resultCode == Activity.RESULT_OK && EntityAction.from(requestCode) != null) {
            onMailEdited(requestCode, data);
        }
    }

    /**
     * An edit (archive, move, delete, spam) took the mail out of its folder: the read screen goes on
     * to the next mail, a pane over the list closes.
     */
    private void onMailEdited(RequestCode requestCode, Intent data) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ReadAnalyticsActivity) {
            ((ReadAnalyticsActivity) activity).onActionResult(requestCode, Activity.RESULT_OK, data != null ? data : new Intent());
        } else if (activity != null) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Needs MARK_AS_IMPORTANT; the current flag decides the direction.
     */
    public void toggleImportant() {
        if (!hasGrant(GrantsEnum.MARK_AS_IMPORTANT)) {
            showDisabledActionNotification();
        } else if (headerInfo.isFlagged()) {
            markAsUnflagged();
        } else {
            markAsFlagged();
        }
    }

    /**
     * The header's new mark decides: a new mail is marked read, a read one unread.
     */
    public void updateNewStatus() {
        if (headerInfo.isNew()) {
            markAsRead();
        } else {
            markAsUnread();
        }
    }

    private void markAsFlagged() {
        // The flag change is queued through the access processor, and analytics are recorded right
        // after, without waiting for the result.
        getAccessProcessor().process(new MarkMessageEvent(this, MarkOperation.FLAG_SET, createEditorFactory()));
        MailAppDependencies.analytics(getContext()).messageAction("MarkFlag", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    /**
     * Queued through the access processor; the header changes when the event completes.
     */
    private void markAsRead() {
        getAccessProcessor().process(new MarkMessageEvent(this, MarkOperation.UNREAD_UNSET, createEditorFactory()));
        MailAppDependencies.analytics(getContext()).messageAction("MarkRead", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    private void markAsUnflagged() {
        getAccessProcessor().process(new MarkMessageEvent(this, MarkOperation.FLAG_UNSET, createEditorFactory()));
        MailAppDependencies.analytics(getContext()).messageAction("MarkUnflag", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    private void markAsUnread() {
        getAccessProcessor().process(new MarkMessageEvent(this, MarkOperation.UNREAD_SET, createEditorFactory()));
        MailAppDependencies.analytics(getContext()).messageAction("MarkUnread", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    /** The mail was marked: its header shows the new mark. */
    private void onMessageMarked(MarkOperation operation) {
        // The header copy takes the mark; the views refresh only once they are inflated.
        headerInfo = HeaderInfoBuilder.withMark(headerInfo, operation);
        if (titleView != null) {
            bindHeaderInfo(headerInfo, false);
        }
    }

    /**
     * Checking the icon also enables it, which undoes setActionsEnabled(false) or the disabling
     * done by the protected stub.
     */
    void setCheckableIconChecked(boolean checked) {
        checkableIcon.setChecked(checked);
        checkableIcon.setEnabled(true);
    }

    /**
     * Same four-state order as the unread drawable, with the flag colours: the checked-and-enabled
     * entry first and the wildcard last.
     */
    public static Drawable createFlagDrawable(Context context) {
        StateListDrawable states = new StateListDrawable();
        Drawable checked = AppCompatResources.getDrawable(context, com.my.mail.R.drawable.ic_flag_checked).mutate();
        checked.setTint(ContextCompat.getColor(context, com.my.mail.R.color.ic_flag));
        states.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, checked);
        Drawable checkedDisabled = AppCompatResources.getDrawable(context, com.my.mail.R.drawable.ic_flag_checked).mutate();
        checkedDisabled.setTint(ContextCompat.getColor(context, com.my.mail.R.color.ic_flag_disabled));
        states.addState(new int[]{android.R.attr.state_checked}, checkedDisabled);
        Drawable uncheckedEnabled = AppCompatResources.getDrawable(context, com.my.mail.R.drawable.ic_flag_normal).mutate();
        uncheckedEnabled.setTint(ContextCompat.getColor(context, com.my.mail.R.color.icon_secondary));
        states.addState(new int[]{android.R.attr.state_enabled}, uncheckedEnabled);
        Drawable uncheckedDisabled = AppCompatResources.getDrawable(context, com.my.mail.R.drawable.ic_flag_normal).mutate();
        uncheckedDisabled.setTint(ContextCompat.getColor(context, com.my.mail.R.color.icon_secondary_disabled));
        states.addState(StateSet.WILD_CARD, uncheckedDisabled);
        return states;
    }

    /**
     * Applies one mark through the editor, with this event as its listener. On completion the
     * owner's header takes the mark. The owner must be a MailViewFragment, because the handler
     * casts it.
     */
    public static class MarkMessageEvent extends FragmentAccessEvent<BaseAccessFragment, MailContentService.CompletedListener> {

        private static final long serialVersionUID = -4703733704540668149L;
        private final MarkOperation mMarkMethod;
        private final EditorFactory mFactory;

        public MarkMessageEvent(BaseAccessFragment fragment, MarkOperation method, EditorFactory factory) {
            super(fragment);
            mMarkMethod = method;
            mFactory = factory;
        }

        @Override
        public boolean onCancelled() {
            return false;
        }

        @Override
        public void access(ContentHolder dataManager) throws AccessibilityException {
            // The content holder is given as the access callback, and the mark runs once both are
            // set.
            mFactory.edit(getDataManagerOrThrow()).withListener(this).withAccessCallBack(dataManager).mark(mMarkMethod);
        }

        @Override
        protected MailContentService.CompletedListener getCallHandler(BaseAccessFragment fragment) {
            // The open mail's header takes the new mark.
            return () -> ((MailViewFragment) fragment).onMessageMarked(mMarkMethod);
        }
    }

    /**
     * Ignores clicks after the fragment has left its activity.
     */
    private final class ToggleImportantClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (getLifecycleActivity() != null) {
                toggleImportant();
            }
        }
    }

    private final class UpdateNewStatusClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (getLifecycleActivity() != null) {
                updateNewStatus();
            }
        }
    }

    /**
     * Starts the activity with the request code's id as the request number.
     */
    private void startForResult(Intent intent, RequestCode requestCode) {
        startActivityForResult(intent, requestCode.id());
    }

    /**
     * Loads money attachments for a content's generated id. Only the first item of a non-empty
     * result is shown, and an empty or failed load changes nothing.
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
                public void onAttachMoneyLoaded(List<AttachMoney> attachMoney) {
                    // Wrapped in a single-item list, so at most one money attachment is passed to
                    // showAttachMoney.
                    if (attachMoney != null && !attachMoney.isEmpty()) {
                        fragment.showAttachMoney(Collections.singletonList(attachMoney.get(0)));
                    }
                }

                @Override
                public void onError() {
                }
            };
        }

    }
}
