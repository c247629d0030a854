/*
 * Shows one mail message in a web view and coordinates the fragment lifecycle with the plate
 * presenters, image presenter, action bar, context menus and ad banner around it. onAttach builds
 * the plate presenters and registers a scroll-state checker; onCreate restores the image presenter
 * and the plates from the saved bundle and then builds the controllers; onSaveInstanceState writes
 * back the same keys. Pause, resume and view creation are forwarded to the current State value,
 * and menu selections are dispatched to helper actions. onDestroyView releases the web view and
 * plate views, and onDetach undoes the registrations made in onAttach.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pair;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.my.mail.R;
import com.nobu_games.android.view.web.MailWebView;
import java.util.Collection;

import ru.pelraro.MailApplication;
import ru.pelraro.analytics.LogEvaluator;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodListener;
import ru.pelraro.logic.content.AccessCallback;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.callbacks.SenderStatusCallback;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.event.LoadHeaderInfoEvent;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.attachmentsgallery.IntentFactory;
import ru.pelraro.ui.dialogs.WebViewMenu;
import ru.pelraro.ui.fragments.AbstractWebViewHandlerFragment;
import ru.pelraro.ui.fragments.mailbox.plates.DefaultPlatePresenterFactory;
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter;
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenterFactory;
import ru.pelraro.ui.fragments.mailbox.plates.PlateResources;
import ru.pelraro.ui.fragments.mailbox.plates.PlateResourcesProvider;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialog;
import ru.pelraro.ui.fragments.mailbox.pullactions.FooterPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.HeaderPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.ReadyAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SecondaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SkawPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TertiaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TriggerAction;
import ru.pelraro.ui.fragments.view.ContentView;
import ru.pelraro.ui.webview.WebEventsInterface;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogBuilder;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.push.ClearNotificationParams;
import ru.pelraro.util.push.NotificationHandler;

@LogConfig(logLevel = Level.D, logTag = "MailViewFragment")
@SuppressLint("ValidFragment")
public class MailViewFragment extends AbstractWebViewHandlerFragment implements
        ru.pelraro.ui.fragments.adapter.AttachmentsAdapter.ItemListener,
        MailWebView.ActionModeListener,
        ContentView.Listener,
        LoaderManager.LoaderCallbacks<String>,
        ContentStateListener,
        MailFooterState.Listener,
        ImageLoadListener,
        ReplyListener,
        AttachmentsHost.Listener,
        ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyView.Listener,
        HeaderListener,
        LoadHeaderInfoEvent.Listener,
        SkawPlateAction.SwitchPlateActionHost,
        HeaderPlateAction.HeaderPlateActionHost,
        TertiaryPlateAction.TertiaryPlateActionHost,
        PlateAction.PlateActionHost,
        SecondaryPlateAction.SecondaryPlateActionHost,
        FooterPlateAction.FooterPlateActionHost,
        TriggerAction.TriggerActionHost,
        ReadyAction.ReadyActionHost,
        ru.pelraro.ui.datepicker.DatePickerHost.Listener,
        WebEventsInterface.Listener,
        AmpBridge.Listener,
        ActionBarController.Listener,
        PromoDialog.Callback,
        AdsSurface,
        PlatePresenter.Listener,
        PlatePresenter.ActionListener,
        ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPlate.Listener,
        ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPlate.Listener,
        ru.pelraro.ui.attachmentsgallery.AttachmentsGallery.AttachmentCallback,
        PaymentMethodListener,
        ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceListener {

    // Package-private, unlike the other bundle keys; onSaveInstanceState stores darkThemeAllowed
    // under it, and onCreate passes the saved bundle to restoreDarkTheme.
    static final String KEY_DARK_THEME_IN_MAIL = "extra_dark_theme_in_mail";
    private static final Log log = Log.getLog(MailViewFragment.class);

    // These keys are written in onSaveInstanceState and read back in onCreate, so renaming one
    // loses the value for instances saved before the change.
    private static final String SELECTED_ATTACH = "selected_attach";
    private static final String PARAM_MENU_VISIBILITY = "menu_visibility";
    private static final String EXTRA_IMAGE_LOADER_STATE = "extra_image_loader_state";

    private Collection<AttachCloudStock> attachCloudStocks;
    private PrintWebViewClient printWebViewClient;
    // All three presenters are created in onAttach and used without null checks in onCreate,
    // onSaveInstanceState and onDestroyView. The factory fills them with the receipt,
    // abandoned-cart and fines presenters respectively.
    private PlatePresenter firstPlate;
    private PlatePresenter secondPlate;
    private PlatePresenter attachPlate;
    private TextView subjectView;
    private LinearLayout bottomContainer;
    private ViewGroup bannerContainer;
    private View loadingView;
    // Created in onCreate and then used unchecked in onResume, onDestroy and onSaveInstanceState.
    private MailImagePresenter imageLoader;
    // May be null; clearMailNotification and clearNotificationIfRead check it before reading the
    // message id.
    private HeaderInfo headerInfo;
    // Set to null after destroy() in onDestroyView, so code that can run without a view checks it
    // first.
    private MailWebView webView;
    // Null until content arrives; isContentLoaded treats null as not loaded, and refreshContent
    // renders whatever is stored here.
    private MailMessageContent messageContent;

    // Receives onPause, onResume and onViewCreated. isContentLoaded reports false while it is
    // INITIALIZATION_ERROR.
    private State state = State.INITIALIZATION_STARTED;

    // Written only by the CheckSenderEvent callback, which also triggers onSenderStatusChanged
    // when the value flips.
    private boolean isSenderKnown = false;

    // Each slot carries its own delegate: BLANK_FRAME gets an Empty one, and every other slot gets
    // a new Default instance through the no-argument constructor.
    enum AdSlot implements AdSlotDelegate.DelegateProvider {
        SMART_REPLY,
        CARD,
        DFP_AD_BAR,
        BOTTOM_AD_BAR,
        BLANK_FRAME(new AdSlotDelegate.Empty());

        private final AdSlotDelegate mDelegate;

        AdSlot(AdSlotDelegate delegate) {
            mDelegate = delegate;
        }

        AdSlot() {
            this (new AdSlotDelegate.Default());
        }

        @Override
        public AdSlotDelegate getDelegate() {
            return mDelegate;
        }
    }

    // Added at most once in onCreateOptionsMenu, where the null field guards it, and removed in
    // onDestroyOptionsMenu. onOverflowMenuShown runs only when the menu opens, but the controller
    // hears about both opening and closing.
    private class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {
        @Override
        public void onMenuVisibilityChanged(boolean isVisible) {
            if (isVisible) {
                onOverflowMenuShown();
            }
            actionBarController.onMenuVisibilityChanged(isVisible);
        }
    }

    // Runs the web-view context-menu item whose extra holds the hit URL or address. It returns
    // true when handled and false for an unknown id or a missing context, which leaves the item to
    // other handlers. Email actions first reduce the extra with extractMailAddress, using the
    // current hit-test type.
    public boolean handleWebViewMenuItem(WebViewMenu.Item menuItem) {
        final String content = menuItem.getExtra();
        switch (menuItem.getId()) {
            case R.id.action_link_open:
                openLink(content, getHitTestType());
                break;
            case R.id.action_link_copy:
                copyUrl(content);
                break;
            case R.id.action_link_share:
                shareText(content);
                break;
            case R.id.action_email_send:
                sendEmail(extractMailAddress(content, getHitTestType()));
                break;
            case R.id.action_email_find:
                findText(extractMailAddress(content, getHitTestType()));
                break;
            case R.id.action_email_copy:
                copyEmail(extractMailAddress(content, getHitTestType()));
                break;
            case R.id.action_image_save:
                // TempFileUris needs a context. A detached fragment reports the item as unhandled
                // rather than throwing.
                final Context context = getContext();
                if (context == null) {
                    return false;
                }
                Uri outUri = TempFileUris.create(context);
                // The event keeps its default NONE action, and the image is written to the
                // temporary uri as attach.png.
                getEventProcessor().enqueue(new SaveImageEvent(this, content, outUri, "attach.png"));
                break;
            case R.id.action_image_save_as:
                saveAttachImage(content);
                break;
            case R.id.action_image_share:
                shareAttachment(content);
                break;
            case R.id.action_image_open:
                openImage(content);
                break;
            default:
                return false;
        }
        return true;
    }

    // Serializable save event that resolves the account name from the fragment's mailbox context
    // when it is built. On success it asks its AttachmentAction for an intent over the saved file
    // and starts it through startActivitySafely.
    private static class SaveImageEvent extends FragmentSaveEvent<MailViewFragment> {

        private static final long serialVersionUID = 858991321681457914L;
        private AttachmentAction mAction = AttachmentAction.NONE;

        SaveImageEvent(MailViewFragment fragment, String sourceUrl, Uri destinationFile, String fileName) {
            super(fragment, fragment.getMailboxContext().getAccountName(), sourceUrl, destinationFile, fileName);
        }

        /**
         * Chooses which intent onSuccess builds. The value stays NONE unless this is called before
         * the save completes.
         */
        void setAction(AttachmentAction action) {
            mAction = action;
        }

        @Override
        void onSuccess(MailViewFragment fragment, String sourceUrl, Uri destinationFile) {
            IntentFactory intentFactory = new IntentFactory(fragment.getLifecycleActivity(), "image/*");
            fragment.startActivitySafely(mAction.perform(intentFactory, destinationFile));
        }
    }

    // Maps a post-save choice to an intent. NONE yields null, SHARE yields a share intent and OPEN
    // yields a view intent for the saved uri.
    private enum AttachmentAction {
        NONE {
            @Override
            Intent perform(IntentFactory intentFactory, Uri destinationFile) {
                return null;
            }
        },
        SHARE {
            @Override
            Intent perform(IntentFactory intentFactory, Uri destinationFile) {
                return intentFactory.share(destinationFile);
            }
        },
        OPEN {
            @Override
            Intent perform(IntentFactory intentFactory, Uri destinationFile) {
                return intentFactory.open(destinationFile);
            }
        };

        abstract Intent perform(IntentFactory intentFactory, Uri destinationFile);
    }

    /**
     * Returns the given value and aborts logging when the pair's flag is set
     * (the fragment was restored from a saved state).
     */
    static class AbortableLogEvaluator implements LogEvaluator<String> {
        /**
         * Set only inside evaluate, so abort() is meaningful only after evaluate has run.
         */
        private boolean aborted;
        private Pair<Boolean, String> result;

        public AbortableLogEvaluator(Pair<Boolean, String> result) {
            this.result = result;
        }

        /**
         * Ignores its argument and returns the pair's string. For the pair (true, "s") it returns
         * "s" and marks the evaluator aborted, so onNetworkImagesBlocked skips the analytics call.
         */
        @Override
        public String evaluate(String value) {
            if (result.first.booleanValue()) {
                aborted = true;
            }
            return result.second;
        }

        @Override
        public boolean abort() {
            return aborted;
        }
    }

    // Asks the data manager whether the current message's sender is known and passes itself as the
    // callback. With no message loaded it completes at once and makes no request.
    private static class CheckSenderEvent extends FragmentAccessEvent<MailViewFragment, SenderStatusCallback> {
        private static final long serialVersionUID = 7225124376663981031L;

        protected CheckSenderEvent(MailViewFragment fragment) {
            super(fragment);
        }

        @Override
        public void access(AccessCallback callback) throws AccessibilityException {
            MailViewFragment owner = getOwnerOrThrow();
            if (owner.getMessage() != null) {
                getDataManagerOrThrow().checkSenderStatus(owner.getMessage().getFrom(), this);
            } else {
                onEventComplete();
            }
        }

        @Override
        protected SenderStatusCallback getCallHandler(MailViewFragment fragment) {
            return new SenderStatusCallback() {
                @Override
                public void onStatusLoaded(boolean known) {
                    // The comparison keeps onSenderStatusChanged from firing when a repeated check
                    // returns the same status.
                    if (fragment.isSenderKnown != known) {
                        fragment.isSenderKnown = known;
                        fragment.onSenderStatusChanged();
                    }
                }
            };
        }
    }

    /**
     * Allows the toolbar state to change only while the content is scrolled away from
     * both its top and its bottom edge by at least the toolbar height.
     */
    private class ToolbarScrollStateChecker implements ru.pelraro.toolbar.behavior.ToolbarBehavior.StateChecker {
        /**
         * Reads toolbar_min_height in pixels on every call, so the threshold follows the current
         * configuration.
         */
        private int getToolbarHeight(Context context) {
            return context.getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
        }

        /**
         * Parsed as !scrollable || (!nearTop && !nearBottom), so a non-scrollable toolbar may
         * always change state.
         */
        @Override
        public boolean canChangeState() {
            return !isToolbarScrollable() || !isNearTop() && !isNearBottom();
        }

        /**
         * Example: with a maximum scroll of 2000 and a 56 px toolbar, this is true once the scroll
         * position passes 1944.
         */
        public boolean isNearBottom() {
            return scrollContainer.getMaxScrollContainerY() - getToolbarHeight(scrollContainer.getContext())
                    < scrollContainer.getScrollContainerY();
        }

        /**
         * True while the scroll position is under one toolbar height, for example below 56 px.
         */
        public boolean isNearTop() {
            return scrollContainer.getScrollContainerY() < getToolbarHeight(scrollContainer.getContext());
        }
    }

    // Re-renders the stored content. A RuntimeException from web view setup is logged and the fast
    // reply view is bound anyway, so the failure does not leave the screen without it.
    @Override
    public void refreshContent() {

        try {
            renderContent(messageContent);
        } catch (RuntimeException e) {
            log.e("Web view init error on refresh content", e);
            bindFastReply();
        }
    }

    @Override
    public void addBottomView(View view) {
        // Requires the view hierarchy to exist, because bottomContainer is used without a null
        // check.
        bottomContainer.addView(view);
    }

    public boolean isContentLoaded() {
        return messageContent != null && state != State.INITIALIZATION_ERROR;
    }

    // Shows the loading view and turns off both automatic image loading and network image fetching
    // on the web view. It then reports the image setting to analytics, unless the fragment was
    // restored from a saved state, in which case the evaluator aborts and nothing is sent.
    @Override
    public void onNetworkImagesBlocked() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            webView.getSettings().setLoadsImagesAutomatically(false);
            webView.getSettings().setBlockNetworkImage(true);
        }

        AbortableLogEvaluator abortableLogEvaluator = new AbortableLogEvaluator(getImageVisibilityPair());
        final String imageVisibility = abortableLogEvaluator.evaluate(null);
        if (!abortableLogEvaluator.abort()) {
            MailAppDependencies.analytics(getContext()).showImagesBtnVisible(imageVisibility);
        }
    }

    // Clears the pushed notification for this message under the header's account. requireActivity
    // throws if the fragment is detached, so callers must be attached.
    public void clearMailNotification() {
        final String mailMessageId = headerInfo == null? null : headerInfo.getMailMessageId();
        if (mailMessageId != null) {
            ClearNotificationParams params = new ClearNotificationParams.Builder(headerInfo.getAccountName())
                    .setMessageIds(headerInfo.getMailMessageId())
                    .build();
            NotificationHandler.from(requireActivity()).clearNotification(params);
        }
    }

    @Override
    public void onActionModeFinished() {
        // Padding is switched back off when the text-selection action mode ends;
        // onActionModeStarted switches it on.
        updateWebPadding(false);
    }

    @Override
    public void onActionModeStarted() {
        updateWebPadding(true);
    }

    // The activity must implement the read-mail helper contract. The scroll checker registered
    // here is unregistered in onDetach. All plate presenters share one PlateResources, so the
    // provider must be built before any presenter is created.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        readMailHelper = ru.pelraro.utils.CastUtils.cast(activity, ru.pelraro.ui.readmail.ReadMailHelper.class);
        printWebViewClient = new PrintWebViewClient(this);
        getDelegateFor(activity).register(getScrollStateChecker());
        PlatePresenterFactory plateFactory = new DefaultPlatePresenterFactory();
        // The assignment keeps the provider in its field while pulling its resources in the same
        // expression.
        PlateResources resources = (plateResourcesProvider = new PlateResourcesProvider<>(this, requireActivity(),
                ru.pelraro.arch.lifecycle.ScopeFactory.create(this), createPlateConfig(activity))).getResources();
        firstPlate = plateFactory.createReceiptPresenter(this, this, requireActivity(), this, resources);
        secondPlate = plateFactory.createAbandonedCartPresenter(this, this, requireActivity(), resources);
        attachPlate = plateFactory.createFinesPresenter(this, this, requireActivity(), resources);
        dataPlate = plateFactory.createMobilesPaymentPresenter(this, this, requireActivity(), resources);
        footerPlate = plateFactory.createMonetaPresenter(this, this, requireActivity(), this, resources);
        platesController = plateFactory.createTaxiPresenter(this);
        log.d("onAttach");
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Recorded for getImageVisibilityPair, which uses it to suppress repeated analytics after
        // a restore.
        wasRestored = saved != null;
        // The image presenter must exist before the saved-state branch below, which restores into
        // it.
        imageLoader = createImagePresenter(new ImageLoaderSettingsImpl(
                PreferenceManager.getDefaultSharedPreferences(getContext()), getContext()), this);
        if (saved != null) {
            attachInformation = (Attach) saved.getSerializable(SELECTED_ATTACH);
            setMenuVisibility(saved.getBoolean(PARAM_MENU_VISIBILITY));
            // This local shadows the lifecycle state field. It is the image presenter's saved
            // parcel and may be null when nothing was stored.
            final MailViewImagePresenterImpl.State state =
                    (MailViewImagePresenterImpl.State) saved.getParcelable(EXTRA_IMAGE_LOADER_STATE);
            if (state != null) {
                imageLoader.restoreState(state);
            }
            // Relies on onAttach having created every plate; each plate reads its own entries from
            // the shared bundle.
            firstPlate.restoreState(saved);
            secondPlate.restoreState(saved);
            attachPlate.restoreState(saved);
            dataPlate.restoreState(saved);
            footerPlate.restoreState(saved);
        }
        restoreDarkTheme(saved);
        application = (MailApplication) getLifecycleActivity().getApplicationContext();
        actionBarController = new ActionBarController(this);
        promoDialog = PromoDialog.FACTORY.create(getSafeContext());
        // dataManager must be set before readBundle and before CalendarController, which receives
        // it.
        dataManager = CommonDataManager.getInstance(getLifecycleActivity());
        plateChecker = new ru.pelraro.logic.plates.PlateChecker(getSafeContext());
        readBundle();
        setHasOptionsMenu(true);
        letterReminderController = new ru.pelraro.ui.reminder.LetterReminderController(this);
        calendarController = new ru.pelraro.ui.calendar.CalendarController(this, dataManager,
                MailAppDependencies.analytics(getSafeContext()));
        dkimDecorator = new ru.pelraro.ui.dkim.DkimDecorator(getLifecycleActivity(), getDkimData());
        setupControllers();
        processSmartReplyDeeplink();
    }

    // Acts only for the web view. The hit extra and type pick one item set: a hasUrlMatch hit gets
    // email items, a web link gets base link items, and a web URL gets link items when the extra
    // passes isValidEmail or image items otherwise. Any other hit returns without showing a menu.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == webView.getId()) {
            WebViewMenu.Builder builder = new WebViewMenu.Builder();
            final String extra = getHitTestExtra();
            final int type = getHitTestType();
            if (hasUrlMatch(extra, type)) {
                addEmailMenuItems(builder, extra, type);
            } else if (isWebLinkOfType(extra, type)) {
                addBaseLinkMenuItems(builder, extra, type);
            } else if (isWebUrlOfType(extra, type)) {
                if (isValidEmail(extra)) {
                    addLinkMenuItems(builder, extra, extra, type);
                } else {
                    addImageMenuItems(builder, extra, extra, type);
                }
            } else {
                return;
            }
            showContextMenu(builder);
        }
    }

    // TextUtils.isEmpty treats both null and "" as empty, so a missing subject falls back to the
    // string resource. The loader works through messageOpener.
    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        String subject = getMessage().getSubject();

        if (TextUtils.isEmpty(subject)) {
            subject = getString(R.string.mailbox_mailmessage_empty_subject);
        }

        return new ru.pelraro.util.loader.MessageLoader(getSafeContext(), messageOpener, subject);
    }

    // Rebuilt only while visible. The menu is cleared first so repeated calls do not duplicate the
    // theme and additional action items. Every icon present after super is then tinted with the
    // theme's tint for a false flag.
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isVisible()) {
            menu.clear();
            inflater.inflate(themeProvider.getTheme().getMenuRes(), menu);
            inflater.inflate(R.menu.mailview_additional_actions, menu);

            super.onCreateOptionsMenu(menu, inflater);

            ActionBar actionBar = getActionBarCompat();
            if (actionBar != null && menuVisibilityListener == null) {
                menuVisibilityListener = new MenuVisibilityListener();
                actionBar.addOnMenuVisibilityListener(menuVisibilityListener);
            }

            for (int i = 0; i < menu.size(); i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    DrawableCompat.setTint(drawable, themeProvider.getTheme().getIconTint(false));
                }
            }

            actionBarController.bind(attachmentGroups);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        log.d("onDestroy");

        imageLoader.onDestroy();

        // actionsAdapter may never have been created, hence the check.
        if (actionsAdapter != null) {
            actionsAdapter.release();
        }
        // A message action still pending at destroy is marked viewed here, so it is not dropped
        // with the fragment.
        if (pendingAction.isPending()) {
            markMessageViewed(pendingAction.getId());
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        // Clearing the field lets the next onCreateOptionsMenu register a fresh listener.
        if (menuVisibilityListener != null) {
            ActionBar actionBar = getActionBarCompat();
            if (actionBar != null) {
                actionBar.removeOnMenuVisibilityListener(menuVisibilityListener);
            }
            menuVisibilityListener = null;
        }
        super.onDestroyOptionsMenu();
    }

    // The web view is detached from its parent before destroy, then cleared so later callbacks see
    // no view. The plate views are released before super runs.
    @Override
    public void onDestroyView() {
        log.d("onDestroyView");
        hideProgressDialog();
        dataManager.unregisterObserver(moneyAttachmentsObserver);
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        hidingHelper = null;
        firstPlate.destroyView();
        secondPlate.destroyView();
        attachPlate.destroyView();
        dataPlate.destroyView();
        footerPlate.destroyView();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops any queued invalidateTask so it does not run against a detached fragment.
        handler.removeCallbacks(invalidateTask);
        getDelegateFor(getLifecycleActivity()).unregister(getScrollStateChecker());
        // Releases the print client's reference to this fragment, which onAttach passed to it.
        printWebViewClient.clearFragmentRef();
        log.d("onDetach");
    }

    // A disabled toolbar action is consumed with a notice and returns true, so nothing else
    // handles it. Enabled items are reported to the action bar controller before dispatch,
    // including ids that fall through to super.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (!canPerformToolbarAction(itemId)) {
            showDisabledActionNotification();
            return true;
        }
        actionBarController.onMenuItemSelected(itemId);
        switch (itemId) {
            case android.R.id.home:
                // The result is set before onBackPressed, so the caller receives RESULT_CANCELED
                // when the activity finishes.
                getLifecycleActivity().setResult(Activity.RESULT_CANCELED);
                getLifecycleActivity().onBackPressed();
                return true;
            case R.id.toolbar_mailview_action_archive:
                archiveMessage();
                return true;
            case R.id.toolbar_mailview_action_mute:
                changeMuteState(mailId, true);
                return true;
            case R.id.toolbar_mailview_action_unmute:
                changeMuteState(mailId, false);
                return true;
            case R.id.toolbar_mailview_action_move:
                moveToFolder();
                return true;
            case R.id.toolbar_mailview_action_delete:
                log.d("mMailHeader.getMailMessageId() " + headerInfo.getMailMessageId());
                refreshFooterByFolder();
                return true;
            case R.id.toolbar_mailview_action_save_to_cloud:
                saveAttachesToCloud();
                return true;
            case R.id.toolbar_mailview_action_save_all_attachments:
                saveAllAttaches();
                return true;
            case R.id.toolbar_mailview_action_share_all_attachments:
                shareAllAttaches();
                return true;
            case R.id.toolbar_mailview_action_spam:
                markAsSpam();
                return true;
            case R.id.toolbar_mailview_action_unspam:
                markAsNotSpam();
                return true;
            case R.id.toolbar_mailview_action_print:
                printMessage();
                return true;
            case R.id.toolbar_mailview_action_save_as_pdf:
                // From Android P (API 28) onward the PDF item goes through printMessage; older
                // versions call saveAsPdf.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    printMessage();
                } else {
                    saveAsPdf();
                }
                return true;
            case R.id.toolbar_mailview_action_change_cat:
                showCategoryChangeDialog(Configuration.CategoryChangeBehavior.ViewType.DOTS);
                return true;
            case R.id.toolbar_mailview_action_remind:
                letterReminderController.showReminderDialog();
                return true;
            case R.id.toolbar_mailview_action_create_event:
                calendarController.createEvent(headerInfo, messageContent);
                return true;
            case R.id.toolbar_mailview_action_redirect:
                redirectMessage();
                return true;
            case R.id.toolbar_mailview_action_unsubscribe:
                showUnsubscribeDialog();
                return true;
            case R.id.toolbar_mailview_action_toggle_dark_mode:
                toggleDarkTheme();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        // The State receives onPause after super, while onResume and onViewCreated forward before
        // super.
        super.onPause();
        state.onPause(this);
        getLifecycleActivity().overridePendingTransition(0, R.anim.fade_out);
        // With no banner loaded there is nothing to stop or pause.
        if (bannerSource != null) {
            stopBannerSource();
            bannerSource.getAdView().pause();
        }
    }

    // Runs only while visible. The toolbar preparer, the adjuster and updateToolbarMenu run in
    // order, each seeing the changes made by the one before.
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isVisible()) {
            readMailHelper.prepareMenu();
            log.d(new LogBuilder("onPrepareOptionsMenu").addString("subject", headerInfo.getSubject()).build());
            new ru.pelraro.ui.fragments.mailbox.toolbar.ToolbarMenuPreparer(getSafeContext()).prepare(menu, attachmentGroups);
            MailMenuAdjuster mailMenuAdjuster = new MailMenuAdjuster(getSafeContext());
            mailMenuAdjuster.adjust(menu);
            updateToolbarMenu(menu);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after every permission result, whether or not anything was granted.
        attachAdapter();
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        state.onResume(this);
        super.onResume();
        // A load state put aside earlier is applied once on resume and then cleared, so the next
        // resume does not apply it again.
        if (previousLoadState != null){
            setState(previousLoadState);
            previousLoadState = null;
        }
        imageLoader.onResume();
        if (bannerSource != null) {
            bannerSource.getAdView().resume();
        }
        lifecycleTracker.start();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onSaveInstanceState(Bundle outState) {
        // The tracker is stopped before state is written, and onResume starts it again.
        lifecycleTracker.stop();
        super.onSaveInstanceState(outState);
        outState.putSerializable(SELECTED_ATTACH, attachInformation);
        outState.putBoolean(PARAM_MENU_VISIBILITY, isMenuVisible());
        outState.putBoolean(KEY_DARK_THEME_IN_MAIL, darkThemeAllowed);
        outState.putParcelable(EXTRA_IMAGE_LOADER_STATE, imageLoader.saveState());
        // Each plate writes into the same bundle that onCreate hands back to its restoreState, so
        // their keys must not overlap.
        firstPlate.saveState(outState);
        secondPlate.saveState(outState);
        attachPlate.saveState(outState);
        dataPlate.saveState(outState);
        footerPlate.saveState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        state.onViewCreated(this);
        super.onViewCreated(view, savedInstanceState);
    }

    // The Moneta presenter created in onAttach acts as the plate controller.
    @Override
    public PlatePresenter getPlateController() {
        return footerPlate;
    }

    // Clears the notification only when the activity's helper reports that this message id should
    // be cleared; without a header or helper it does nothing.
    protected void clearNotificationIfRead() {
        final String messageId = headerInfo == null? null : headerInfo.getMailMessageId();
        if (messageId != null) {
            ru.pelraro.ui.readmail.ReadMailHelper readMailHelper = this.readMailHelper;
            if (readMailHelper != null && readMailHelper.shouldClearNotification(messageId)) {
                clearMailNotification();
            }
        }
    }

    // The first value is wasRestored and the second is the preference settings as a string;
    // AbortableLogEvaluator uses this pair.
    Pair<Boolean, String> getImageVisibilityPair() {
        return new Pair<>(wasRestored, getPreferenceSettings().toString());
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // The loader is destroyed at once, so a later restart does not deliver the same result
        // again and show the report twice.
        LoaderManager manager = getLoaderManager();
        manager.destroyLoader(loader.getId());
        ru.pelraro.util.reporter.Reporter.from(getContext())
                .builder()
                .withMessage(data)
                .asSuccess()
                .show();
    }

    // An unknown part id is logged and ignored. A match opens through openAttachment with a second
    // argument of 0.
    @Override
    public void openAttachByPartId(String partId) {
        final Attach attach = findAttachById(partId);
        if (attach == null) {
            log.w("Attach is null!! Part ID = " + partId);
            return;
        }
        openAttachment(attach, 0);
    }

}
