/*
 * Shows one mail message and handles the user's actions on it. Loaded content arrives in
 * onContentLoaded and the header in onHeaderInfoLoaded; each stores its data in fields, then
 * refreshes the footer, buttons, plates and action bar. The fields messageContent, headerInfo, the
 * plate controllers and the views are shared by these callbacks and by the action methods, and
 * many of them are null until their callback has run. Reply, forward and redirect start the write
 * screen with intents. Move opens a folder dialog, while print, sender lookup and message loading
 * are sent as access events whose results come back through their call handlers.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import com.my.mail.R;
import com.nobu_games.android.view.web.MailMessageContainer;
import com.nobu_games.android.view.web.MailWebView;
import com.nobu_games.android.view.web.ScrollRegistry;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import ru.pelraro.access.grants.GrantsChecker;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.categories.mapping.CategoryViewModelMapper;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.glasha.domain.enums.GrantsEnum;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethod;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodListener;
import ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceListener;
import ru.pelraro.logic.content.AccessRule;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.ContentPlateInfo;
import ru.pelraro.logic.content.FolderUtils;
import ru.pelraro.logic.content.FoldersRepository;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailItemTransactionCategory;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.BooleanListener;
import ru.pelraro.logic.content.ContentListener;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.event.HeaderInfoLoader;
import ru.pelraro.logic.event.LoadHeaderInfoEvent;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.plates.PlateChecker;
import ru.pelraro.logic.share.NewMailParameters;
import ru.pelraro.toolkit.dialog.LoadingDialog;
import ru.pelraro.toolkit.toolbar.ToolbarScrollHelper;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.attachmentsgallery.AttachmentActions;
import ru.pelraro.ui.attachmentsgallery.AttachmentIntents;
import ru.pelraro.ui.datepicker.DatePickerFragment;
import ru.pelraro.ui.dialogs.FolderSelectionDialog;
import ru.pelraro.ui.dialogs.FolderSelectionDialogFactory;
import ru.pelraro.ui.dialogs.WaitForActionDialogComplereFactory;
import ru.pelraro.ui.fragments.AbstractWebViewHandlerFragment;
import ru.pelraro.ui.fragments.adapter.AttachmentItem;
import ru.pelraro.ui.fragments.adapter.AttachmentsAdapter;
import ru.pelraro.ui.fragments.adapter.SmartReplyAdapter;
import ru.pelraro.ui.fragments.adapter.SmartReplyItemDecoration;
import ru.pelraro.ui.fragments.adapter.SmartReplyItemListener;
import ru.pelraro.ui.fragments.mailbox.attachments.AttachmentGroupsState;
import ru.pelraro.ui.fragments.mailbox.category.CategoryViewModel;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyController;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyMode;
import ru.pelraro.ui.fragments.mailbox.plates.PlateController;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPresenter;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialogManager;
import ru.pelraro.ui.fragments.mailbox.pullactions.FooterPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.HeaderPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.ReadyAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SecondaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SwitchPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TertiaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TriggerAction;
import ru.pelraro.ui.fragments.view.MessageContentView;
import ru.pelraro.ui.fragments.view.SmartReplyView;
import ru.pelraro.ui.reminder.LetterReminderController;
import ru.pelraro.ui.webview.WebEventsInterface;
import ru.pelraro.ui.writemail.WriteActivity;
import ru.pelraro.uikit.view.CheckableImageView;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.notifier.Notifier;
import ru.pelraro.util.print.MessagePrinter;
import ru.pelraro.utils.Locator;
import ru.pelraro.view.letterview.LetterView;

/**
 * The many Host and Listener interfaces let plates, presenters, the web view, dialogs and payment
 * sheets call back into this one fragment, which holds the state they all read.
 */
@LogConfig(logLevel = Level.D, logTag = "MailViewFragment")
@SuppressLint("ValidFragment")
public class MailViewFragment extends AbstractWebViewHandlerFragment implements AttachmentsAdapter.OnAttachClickListener,
        MailWebView.ActionModeListener, MessageContentView.Listener, LoaderManager.LoaderCallbacks<String>, MessageContentListener, MailFooterState.Listener, HeaderInfoHolder, PlateContainerHost, NotificationPromoDelegate.Host, FastReplyController.Host, MessageActionsHost, LoadHeaderInfoEvent.Listener, SwitchPlateAction.Host,
        HeaderPlateAction.Host, TertiaryPlateAction.Host, PlateAction.Host, SecondaryPlateAction.Host, FooterPlateAction.Host, TriggerAction.Host, ReadyAction.Host, DatePickerFragment.Listener, WebEventsInterface.Listener, AmpBridge.Listener,
        ActionBarController.Host, PromoDialogManager.Host, ContentPlateHost, PlateController.PlateHost, PlateController.SecondaryPlateHost, ReceiptPresenter.Host, MonetaPresenter.Host, AttachmentActions.AttachmentCallback, PaymentMethodListener, TotalPriceListener {

    /**
     * The five plate controllers are refreshed together on every header load, so all of them must
     * be assigned before the first header arrives.
     */
    private PlateController firstPlate;
    private PlateController secondPlate;
    private PlateController attachPlate;
    private PlateController footerPlate;
    /**
     * Holds views added below the message; removeBottomView takes views out of it again.
     */
    private LinearLayout bottomContainer;
    private ViewGroup bodyContainer;
    /**
     * The notification filter promo layout is inflated into this container.
     */
    private RelativeLayout promoContainer;
    /**
     * Created lazily by createContentPlate and then reused, so there is at most one content plate
     * view.
     */
    private PlateView contentPlate;
    private PlateController dataPlate;
    /**
     * Stays hidden until the first banner view is added.
     */
    private ViewGroup bannerContainer;
    /**
     * May be null: onContentLoaded and finishWebActionMode check it, but handleFullscreenToggle
     * calls it directly.
     */
    private MailWebView webView;
    /**
     * Null until onContentLoaded runs; isSmartReplyAvailable, hasMultipleRecipients and the sender
     * lookup treat null as "no content".
     */
    private MailMessageContent messageContent;
    private Collection<AttachCloudStock> attachCloudStocks;
    private AttachmentsAdapter attachAdapter;
    /**
     * Header-driven button state is applied only when this and flagButton are both set.
     */
    private CheckableImageView readStatusButton;
    private CheckableImageView flagButton;
    private LetterView letterView;
    /**
     * Starts as an empty list, not null.
     */
    private Collection<AttachMoney> moneyAttaches = new ArrayList<>();
    private View contentView;
    /**
     * Set by onHeaderInfoLoaded. The getters null-check it, but toggleImportant reads it directly
     * once the grant is present, so it must be loaded first.
     */
    private HeaderInfo headerInfo;
    private LetterReminderController letterReminderController;
    private SmartReplyItemListener<MailViewFragment> adapterListener;
    /**
     * Cleared by dismissProgressDialog after it is dismissed.
     */
    private LoadingDialog contentLoader;

    /**
     * Starts at INITIALIZATION_STARTED; onContentLoaded moves it on to LOADED_CONTENT_OK through
     * applyPendingState.
     */
    private State state = State.INITIALIZATION_STARTED;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread whatever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The message container is invalidated here on every height change while a container exists.
     */
    private ScrollRegistry scrollRegistry = new ScrollRegistry();
    private PendingAction pendingAction = new PendingAction();
    /**
     * Null-checked in onContentHeightChanged, but ScrollPositionChecker reads it directly, so the
     * checker must only be asked once the container exists.
     */
    private MailMessageContainer messageContainer;

    /**
     * Starts false and is changed only by SenderAccessEvent's handler, and only when the contact
     * check returns a different value.
     */
    private boolean contactAdded = false;
    private boolean hasReportedHeight = false;
    private PlateChecker plateChecker;
    private CommonDataManager dataManager;
    /**
     * Begins with an empty map of attachment groups.
     */
    private AttachmentGroupsState attachmentGroups = new AttachmentGroupsState(new HashMap<>());

    /**
     * Gets a fresh menu controller on each header load.
     */
    private ActionBarController actionBarController;

    public State getState() {
        return state;
    }

    /**
     * Builds the smart reply chip list from the given strings. It is inflated with no parent, so
     * it is not attached anywhere until the caller adds it. Chip clicks go to adapterListener,
     * which must be set before this is called or the adapter gets null.
     */
    private View createSmartReplyView(List<String> list) {
        View smartReply = getLayoutInflater(null).inflate(R.layout.smart_reply_view, null);
        SmartReplyView recyclerView = (SmartReplyView) smartReply.findViewById(R.id.smart_reply_recycler_view);
        // FlowLayoutManager wraps chips onto new lines as they fill the width; auto-measure lets
        // the RecyclerView size its height to the rows actually used.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(flowLayoutManager);
        recyclerView.setAdapter(new SmartReplyAdapter(list, adapterListener));

        // Both spacings are read as whole pixels from dimension resources and given to the
        // decoration, which spaces the chips by them.
        int mHorizontalSpacing = getResources().getDimensionPixelOffset(R.dimen.smart_reply_items_horizontal_offset);
        int mVerticalSpacing = getResources().getDimensionPixelOffset(R.dimen.smart_reply_items_vertical_offset);
        recyclerView.addItemDecoration(new SmartReplyItemDecoration(mHorizontalSpacing, mVerticalSpacing));

        return smartReply;
    }

    @Override
    public void onContentReady() {
        // Posted to the main-looper handler so the message view is shown on the UI thread even
        // when the content callback arrives on another thread; it runs on a later pass of the
        // loop, not inside the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MailViewFragment.this.showMessageView();
            }
        });
    }

    /**
     * Printing does not use the content already held. It processes a LoadMessageEvent that loads
     * the message again by id and folder, and that event's handler prints it. The analytics call
     * runs at once, before the load finishes.
     */
    private void printMessage() {
        getAccessEventProcessor().process(
                new LoadMessageEvent(this, getMailMessageId2(), getHeaderInfo2().getFolderId())
        );
        MailAppDependencies.analytics(getContext()).messageAction("Print", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    public MailViewPresenter getPresenter() {
        return presenter;
    }

    /**
     * The confirmed parameters go straight to googlePayDelegate, which starts the payment.
     */
    @Override
    public void onTotalPriceConfirmed(Bundle params) {
        googlePayDelegate.startPayment(params);
    }

    /**
     * The chosen method and its parameters are handed to googlePayDelegate unchanged.
     */
    @Override
    public void onPaymentMethodSelected(PaymentMethod paymentMethod, Bundle params) {
        googlePayDelegate.selectPaymentMethod(paymentMethod, params);
    }

    @Override
    public void onContentLoaded(MailMessageContent content, BannersContent banners, BannersContent orangeBanners) {
        // Content and both banner sets are stored before anything else, so the AMP check below and
        // the later state change read the new values.
        this.messageContent = content;
        this.bannersContent = banners;
        this.bottomBannersContent = orangeBanners;
        // AMP mode needs all three: the AMP config switch, loaded content, and a non-empty AMP
        // body. A null content or an empty AMP body always leaves it false.
        isAmpMode = getConfiguration().getAmpConfig().isEnabled() && messageContent != null && !TextUtils.isEmpty(messageContent.getAmpBody());

        // The web view may not exist yet when content arrives; its background is then left as is.
        if (webView != null) {
            webView.initBackground(getContext(), getDarkThemeEnabled());
        }
        // The returned controller is not kept here; onHeaderInfoLoaded passes its own call's
        // result to actionBarController.
        createMenuController();

        // The fragment state moves to LOADED_CONTENT_OK only after the content, banners, AMP flag,
        // web view background and menu controller are set, so work run by the state change sees
        // them ready.
        applyPendingState(State.LOADED_CONTENT_OK);
    }

    @Override
    public boolean canShowPromoDialog() {
        // A detached fragment has no child fragment manager to query, so no promo may be shown.
        if (!isAdded()) {
            return false;
        }
        FragmentManager fm = getChildFragmentManager();
        // Pending child transactions are executed first so a promo dialog added but not yet
        // committed is found by its tag and a second promo is not shown over it.
        fm.executePendingTransactions();
        Fragment fragmentFullscreenPromoDialog = fm.findFragmentByTag("FRAGMENT_FULLSCREEN_PROMO_TAG");
        Fragment dialogPromote = fm.findFragmentByTag("dialog_promote_feature");
        // True only when neither the fullscreen promo nor the feature promotion dialog is present
        // in the child fragment manager.
        return fragmentFullscreenPromoDialog == null && dialogPromote == null;
    }

    @Override
    public void onContentHeightChanged(int contentHeight) {
        // Scroll, scroll registry and timing trackers are only touched while a container exists;
        // the analytics event below is sent on every height change either way.
        if (messageContainer != null) {
            // The height argument is not used; the container's own content height is read instead.
            updateMessageViewScroll(messageContainer.getContentHeight());
            scrollRegistry.invalidate(messageContainer);
            MessageTimings messageTimingsTrackers = MessageTimings.from(getAppContext2());
            // Load, render and display trackers all stop on the height change, taken as the point
            // the message became visible.
            messageTimingsTrackers.getLoadTracker().stop();
            messageTimingsTrackers.getRenderTracker().stop();
            messageTimingsTrackers.getDisplayTracker().stop();
            // Fines view tracking runs only when the signature was replaced, and only while a
            // container exists.
            if (hasSignatureReplaced()) {
                trackFinesView();
            }
        }
        // The event records whether the message has an HTML thumbnail.
        MailAppDependencies.analytics(getAppContext2()).messageViewEvent(hasHtmlThumbnail());
    }

    public void scrollViewIntoView(View v) {
        // Only views inside the message container are scrolled, since the scroll is applied to
        // that container.
        if (isDescendantOf(v, getMessageContainer())) {
            // getLocationOnScreen fills x at index 0 and y at index 1, so viewTop is the view's
            // top edge in screen coordinates.
            int[] viewCoords = new int[2];
            v.getLocationOnScreen(viewCoords);
            int viewTop = viewCoords[1];

            // The screen is split into thirds. With heightPixels = 1800, screenRange = 600 and
            // screenPriorityRange = 1200: a view whose top is at 400 scrolls by -200 to reach 600,
            // one at 1500 scrolls by 300 to reach 1200, and one between 600 and 1200 does not
            // move.
            int screenHeight = getAppContext2().getResources().getDisplayMetrics().heightPixels;
            // Integer division drops the remainder, e.g. heightPixels 1801 still gives screenRange
            // 600.
            int screenRange = screenHeight / 3;
            int screenPriorityRange = screenRange * 2;

            if (viewTop < screenRange) {
                getMessageContainer().scrollBy(0, viewTop - screenRange);
            } else if (viewTop > screenPriorityRange) {
                getMessageContainer().scrollBy(0, viewTop - screenPriorityRange);
            }
        }
    }

    /**
     * Shared by the reply, reply-all, forward and important actions when their grant is missing.
     */
    public void showDisabledActionNotification() {
        Notifier.from(getAppContext2()).newNotification()
            .setText(R.string.disable_action_notification)
            .build()
            .show();
    }

    public void replyMessage() {
        // Reply is refused with a notification when the WRITE grant is missing; nothing is opened
        // or logged.
        if (!hasGrant(GrantsEnum.WRITE)) {
            showDisabledActionNotification();
            return;
        }
        // The smart reply state is recorded before leaving for the write screen, and only when
        // smart reply was shown.
        if (isSmartReplyShown()) {
            updateSmartReplyState(wasSmartReplyShown(), isSmartReplyVisible());
        }
        // Reply and reply-all both use the action_reply title; the extras below tell them apart.
        Intent writeIntent = WriteActivity.createIntent(getContext(), R.string.action_reply);
        // The reply_all extra is what tells the write screen a plain reply from a reply-all; both
        // use the same action_reply title.
        writeIntent.putExtra("reply_all", false);
        writeIntent.putExtra("extra_smart_reply_params", (Parcelable) createSmartReplyParams(false));
        writeIntent.putExtra("extra_new_mail_params", (Parcelable) createNewMailParams());
        // Analytics is logged only after startActivity returns, so a throwing start logs nothing.
        startActivity(writeIntent);
        MailAppDependencies.analytics(getContext()).messageAction("Reply", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    /**
     * Same steps as replyMessage, but with reply_all set to true and the current folder added.
     */
    public void replyAllMessage() {
        if (!hasGrant(GrantsEnum.WRITE)) {
            showDisabledActionNotification();
            return;
        }
        if (isSmartReplyShown()) {
            updateSmartReplyState(wasSmartReplyShown(), isSmartReplyVisible());
        }
        Intent writeIntent = WriteActivity.createIntent(getContext(), R.string.action_reply);
        writeIntent.putExtra("reply_all", true);
        // Only reply-all passes the current folder as previous_folder.
        writeIntent.putExtra("previous_folder", getCurrentFolderId());
        writeIntent.putExtra("extra_smart_reply_params", (Parcelable) createSmartReplyParams(false));
        writeIntent.putExtra("extra_new_mail_params", (Parcelable) createNewMailParams());
        startActivity(writeIntent);
        MailAppDependencies.analytics(getContext()).messageAction("replyAll", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    public void forwardMessage() {
        // Forward needs the FORWARD grant, not WRITE.
        if (!hasGrant(GrantsEnum.FORWARD)) {
            showDisabledActionNotification();
            return;
        }
        // Forward passes only the new mail parameters, with no smart reply parameters and no smart
        // reply state update.
        Intent writeIntent = WriteActivity.createIntent(getContext(), R.string.action_forward);
        writeIntent.putExtra("extra_new_mail_params", (Parcelable) createNewMailParams());
        startActivity(writeIntent);
        MailAppDependencies.analytics(getContext()).messageAction("Forward", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    public void redirectMessage() {
        // Redirect has no grant check and, unlike forward, no grant-based notification.
        Intent writeIntent = WriteActivity.createIntent(getContext(), R.string.action_redirect);
        writeIntent.putExtra("extra_new_mail_params", (Parcelable) createNewMailParams());
        startActivity(writeIntent);
        MailAppDependencies.analytics(getContext()).messageAction("Redirect", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    /**
     * The parameters carry just the current header, built through getHeaderInfo2; the write screen
     * gets them as a Parcelable extra.
     */
    private NewMailParameters createNewMailParams() {
        return new NewMailParameters.Builder()
                .setHeaderInfo(getHeaderInfo2())
                .build();
    }

    public void moveToFolder() {
        // The folder id appears twice: once to build the grants checker and once as the current
        // folder passed to the dialog.
        FolderSelectionDialog selectFolderDialog = FolderSelectionDialogFactory.createFolderSelectionDialog(R.string.action_move_to_folder,
                createEditorFactory(),
                getFooterView(),
                new MailsUndoStringProvider(1),
                new WaitForActionDialogComplereFactory(),
                GrantsChecker.forFolder(getHeaderInfo2().getFolderId()),
                getHeaderInfo2().getFolderId(),
                500014L);
        // The request code lets the move dialog's result be told apart from other dialogs'
        // results.
        selectFolderDialog.setRequestCode(RequestCode.MOVE_DIALOG);
        // commitAllowingStateLoss lets the dialog be added even after the state has been saved; if
        // that state is then restored, the dialog is lost rather than causing an exception.
        getFragmentManager()
            .beginTransaction()
            .add(selectFolderDialog, "FOLDER_SELECTION_DIALOG")
            .commitAllowingStateLoss();
        // Logged when the dialog is added, not when a folder is chosen or the move completes.
        MailAppDependencies.analytics(getContext()).messageAction("Move", isThreadEnabled(), getMailMessageId2(), getAccount());
    }

    public void dismissProgressDialog() {
        if (contentLoader != null) {
            contentLoader.dismiss();
            // The loader is cleared after dismissing so repeated calls do nothing.
            contentLoader = null;
        }
    }

    private boolean isFastReplyShown() {
        // Fast reply counts as shown only when the host activity supports it and its mode is
        // anything other than NONE.
        if (!(getLifecycleActivity() instanceof FastReplyHost)) {
            return false;
        }
        return (((FastReplyHost) getLifecycleActivity()).getFastReplyMode() != FastReplyMode.NONE);
    }

    /**
     * False while no header has been loaded.
     */
    public boolean isNewsletter() {
        return headerInfo != null && headerInfo.isNewsletter();
    }

    public boolean isSmartReplyAvailable() {
        // Smart reply needs loaded content flagged for it, and either the SMART_REPLY permission
        // or an open fast reply panel.
        return messageContent != null && messageContent.isSmartReply() &&
            (dataManager.hasPermission(AccessRule.SMART_REPLY, getAppContext2()) || isFastReplyShown());
    }

    @Override
    public String getMessageTimeSeconds() {
        // The header time is in milliseconds; dividing by 1000 gives seconds, e.g. 1500000000123
        // becomes "1500000000". It is null until a header is set.
        return headerInfo != null ? String.valueOf(headerInfo.getTime() / 1000L) : null;
    }

    /**
     * The clipboard label and the confirmation toast text are given as string resources; the copy
     * is done against the host activity.
     */
    @Override
    public void copyEmailToClipboard(String recipientsString) {
        new ClipboardCopier(R.string.clipboard_label_email, recipientsString, R.string.copied_to_clipboard_toast_email).copy(getLifecycleActivity());
    }

    @Override
    public MailItemTransactionCategory getMailCategory() {
        // Null until a header has been loaded.
        return headerInfo != null ? headerInfo.getMailCategory() : null;
    }

    /**
     * Does nothing when there is no web view.
     */
    public void finishWebActionMode() {
        if (webView != null) {
            webView.finishActionMode();
        }
    }

    /**
     * Each tag must match the tag used when its dialog was added; FOLDER_SELECTION_DIALOG, for
     * example, is the tag moveToFolder uses.
     */
    public void removeDialogs() {
        removeFragmentByTag("MoveTrash");
        removeFragmentByTag("MoveFromTrash");
        removeFragmentByTag("MarkSpam");
        removeFragmentByTag("MarkNoSpam");
        removeFragmentByTag("MoveCompleteDialog");
        removeFragmentByTag("FOLDER_SELECTION_DIALOG");
        removeFragmentByTag("MoveArchive");
        removeFragmentByTag("MarkSpamComplete");
        removeFragmentByTag("tag_selsec_emails_spinner");
        removeFragmentByTag("save_all_attaches_dialog");
    }

    /**
     * The loader is found through Locator. This fragment is passed as the listener and the current
     * header, which may still be null, as the one to reload; the result comes back in
     * onHeaderInfoLoaded.
     */
    public void requestLoadHeaderInfo() {
        Locator.from(getContext())
                .locate(HeaderInfoLoader.class)
                .load(this, headerInfo);
    }

    @Override
    public void onHeaderInfoLoaded(HeaderInfo headerInfo) {
        // The header is replaced before updateFooter and the button updates, so each of them reads
        // the new values.
        this.headerInfo = headerInfo;
        updateFooter();
        // Header-dependent button state is applied only once both buttons exist; before the views
        // are built it is skipped.
        if (flagButton != null && readStatusButton != null) {
            updateActionsAvailability(this.headerInfo.isComparableWithMailMessage());
            updateActionButtons();
            setUnreadState(this.headerInfo.isNew());
            setFlaggedState(this.headerInfo.isFlagged());
        }
        // Content views depend on the header as well as the content, so they are refreshed only
        // when content has already loaded.
        if (isContentLoaded()) {
            updateContentViews();
        }
        // A reminder time of -1 means no reminder is set.
        if (isReminderEnabled() && headerInfo.getReminderTime() != -1L) {
            letterReminderController.showReminder(headerInfo.getReminderTime());
        }
        // Every plate is refreshed on each header load; all five controllers must already exist
        // here or this throws.
        firstPlate.refresh();
        secondPlate.refresh();
        attachPlate.refresh();
        footerPlate.refresh();
        dataPlate.refresh();
        // The menu controller is rebuilt from the new header and given to the action bar.
        actionBarController.update(createMenuController());
    }

    /**
     * Without the MARK_AS_IMPORTANT grant, a notification is shown and nothing changes. Otherwise
     * the flag is flipped from the header's current state: flagged becomes unflagged and the other
     * way round.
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

    protected LetterView getLetterView() {
        return letterView;
    }

    protected WebView getWebView() {
        return webView;
    }

    protected View getContentView() {
        return contentView;
    }

    protected String getProtectedFolderMessage() {
        // The folder comes from the header, so the header must be loaded before this is called.
        long folderId = getHeaderInfo2().getFolderId();
        FoldersRepository folderDataSource = dataManager.getFoldersRepository();
        FolderUtils folder = folderDataSource.getFolder(new ContentHolder(getMailApplication(), null), folderId);
        String folderName = null;
        // If the folder cannot be found or has no name, the generic protected-folder text is used
        // instead of the template.
        if (folder != null) {
            folderName = folder.getName(getLifecycleActivity());
        }
        return folderName == null
                ? getString(R.string.message_in_protected_folder)
                : getString(R.string.message_in_protected_folder_template, folderName);
    }

    @Override
    public void onAttachClicked(int index) {
        // Clicks arriving after the fragment is detached are ignored, since opening an attachment
        // needs the host.
        if (isAdded()) {
            // The index is the adapter position; the item there is cast to AttachInformation and
            // opened with the same index.
            openAttachment((AttachInformation) attachAdapter.getItem(index), index);
            MailAppDependencies.analytics(getContext()).onAttachPreviewFromMailClicked(getMailMessageId2(), getAccount());
        }
    }

    /**
     * Opens the category change screen with the PLATE view type when a category plate is clicked.
     */
    private class CategoryPlateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            MailViewFragment.this.showCategoryChange(Configuration.CategoryChangeBehavior.ViewType.PLATE);
        }
    }

    /**
     * Варианты действия с аттачем.
     */
    private enum AttachmentAction {
        /**
         * NONE yields no intent; callers must handle null.
         */
        NONE {
            @Override
            Intent perform(AttachmentIntents attachmentsHelper, Uri uri) {
                return null;
            }
        },
        /**
         * SHARE builds a share intent for the given uri using the helper.
         */
        SHARE {
            @Override
            Intent perform(AttachmentIntents attachmentsHelper, Uri uri) {
                return attachmentsHelper.createShareIntent(uri);
            }
        },
        /**
         * OPEN builds an intent that opens the given uri using the helper.
         */
        OPEN {
            @Override
            Intent perform(AttachmentIntents attachmentsHelper, Uri uri) {
                return attachmentsHelper.createOpenIntent(uri);
            }
        };

        /**
         * Each constant supplies its own intent from the same helper and uri, so a caller picks
         * the action by constant and does not branch itself.
         */
        abstract Intent perform(AttachmentIntents attachmentsHelper, Uri uri);
    }

    /**
     * Access event that reloads one message for printing; it is used by printMessage. The owner
     * fragment is passed to the base class and is later handed to getCallHandler.
     */
    private static class LoadMessageEvent extends FragmentAccessEvent<MailViewFragment, ContentListener> {

        /**
         * Fixed serial id keeps the serialized event readable by the same class.
         */
        private static final long serialVersionUID = -6897607395798989237L;
        /**
         * The id and folder are captured when the event is built, so header changes after that do
         * not change which message is loaded.
         */
        private final String mMessageId;
        private final long mFolderId;

        protected LoadMessageEvent(MailViewFragment owner, String messageId, long folderId) {
            super(owner);
            mMessageId = messageId;
            mFolderId = folderId;
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            // Loads the content again by id and folder; the result goes to the call handler below,
            // which prints it rather than showing it.
            getDataManagerOrThrow().loadMessageContent(contentHolder, mMessageId, mFolderId, this);
        }

        /**
         * The handler prints the loaded content with the app context and uses the fragment's
         * activity as the print host.
         */
        @Override
        protected ContentListener getCallHandler(final MailViewFragment fragment) {
            return new ContentListener() {

                @Override
                public void onContentLoaded(MailMessageContent content) {
                    new MessagePrinter(LoadMessageEvent.this.getAppContext(), content).print(fragment.getLifecycleActivity());
                }
            };
        }
    }

    /**
     * Access event that checks whether the current sender is in the contacts and copies the answer
     * into the fragment's contactAdded flag.
     */
    private static class SenderAccessEvent extends FragmentAccessEvent<MailViewFragment, BooleanListener> {

        /**
         * Fixed serial id, as for LoadMessageEvent.
         */
        private static final long serialVersionUID = 7225124376663981031L;

        protected SenderAccessEvent(MailViewFragment owner) {
            super(owner);
        }

        @Override
        public void access(ContentHolder contentHolder) throws AccessibilityException {
            final MailViewFragment ownerOrThrow = getOwnerOrThrow();
            // With no content there is no sender to look up, so the event is completed at once
            // with no result.
            if (ownerOrThrow.getMailMessageContent() != null) {
                getDataManagerOrThrow().checkContactExists(ownerOrThrow.getMailMessageContent().getFrom(), this);
            } else {
                onEventComplete();
            }
        }

        @Override
        protected BooleanListener getCallHandler(final MailViewFragment fragment) {
            return new BooleanListener() {
                @Override
                public void onResult(boolean checked) {
                    // The footer is updated only when the contact flag actually changes.
                    if (fragment.contactAdded != checked) {
                        fragment.contactAdded = checked;
                        fragment.updateFooter();
                    }
                }
            };
        }
    }

    void openSenderContact() {
        final MailMessageContent messageForInformation = getMailMessageContent();
        // With no content an empty sender address is passed on, not null.
        String senderEmail = messageForInformation != null ? messageForInformation.getFrom() : "";
        getAccessEventProcessor().process(new SenderContactEvent(this, senderEmail));
    }

    @Override
    public FragmentManager getDialogFragmentManager() {
        // Null when detached, so callers must check before showing a dialog.
        return isAdded() ? getChildFragmentManager() : null;
    }

    protected boolean handleFullscreenToggle(boolean hide) {
        // The web view is used here without a check, so it must exist before a fullscreen toggle.
        webView.invalidate();
        // The footer is counted as shown when the empty state view is visible. Views are shown
        // only when hidden and asked to show, and hidden only when shown and asked to hide; any
        // other case returns false with no change.
        boolean showFooter = emptyStateView.getVisibility() == View.VISIBLE;
        return showFooter && !hide ? hidingHelper.showViews() :
                !showFooter && hide ? hidingHelper.hideViews() :
                        false;
    }

    /**
     * Answers the toolbar scroll helper from the message container's scroll position, measured
     * against the toolbar's minimum height.
     */
    private class ScrollPositionChecker implements ToolbarScrollHelper.ScrollChecker {
        @Override
        public boolean isToolbarHidden() {
            // The toolbar is hidden unless this is the top fragment and the scroll is near the top
            // or bottom.
            return !isTopFragment() || (!isAtTop() && !isAtBottom());
        }

        /**
         * With max scroll 3000 and a minimum toolbar height of 56 px, the container counts as at
         * the bottom once scrollY is above 2944.
         */
        public boolean isAtBottom() {
            // At the bottom means within one minimum toolbar height of the maximum scroll.
            return messageContainer.getMaxScrollContainerY() - getToolbarMinHeight(messageContainer.getContext())
                    < messageContainer.getScrollContainerY();
        }

        /**
         * With a minimum toolbar height of 56 px, scrollY 55 is at the top and 56 is not.
         */
        public boolean isAtTop() {
            // At the top means scrolled less than one minimum toolbar height.
            return messageContainer.getScrollContainerY() < getToolbarMinHeight(messageContainer.getContext());
        }

        private int getToolbarMinHeight(Context context) {
            return context.getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
        }
    }

    /**
     * Scans the adapter items in order and returns the first Attach whose part id equals the given
     * id; it logs the item count first.
     */
    public Attach findAttachById(String id) {
        List items = attachAdapter.getItems();
        if (items != null) {
            log.d("Receipt view attachments size: " + items.size());

            for (int i = 0; i < items.size(); i++) {
                AttachmentItem info = (AttachmentItem) items.get(i);
                // Adapter items may be of other kinds; only Attach entries are matched by part id.
                // Returns null when none match or the list is null.
                if (info instanceof Attach) {
                    Attach attach = (Attach) info;
                    if (attach.getPartId().equals(id)) {
                        return attach;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public PlateView createContentPlate(ContentPlateInfo plate, View.OnClickListener listener) {
        // One plate view is created once and re-bound on each call, so every caller gets the same
        // instance.
        if (contentPlate == null) {
            contentPlate = new PlateView(getContext());
        }
        contentPlate.bind(plate, listener);
        return contentPlate;
    }

    /**
     * Returns secondPlate, whereas getSecondaryPlateController below returns attachPlate.
     */
    @Override
    public PlateController getSecondPlate() {
        return secondPlate;
    }

    /**
     * The secondary plate host gets the attachment plate controller, not secondPlate.
     */
    @Override
    public PlateController getSecondaryPlateController() {
        return attachPlate;
    }

    /**
     * The view is taken out of bottomContainer, which must already be assigned.
     */
    @Override
    public void removeBottomView(View view) {
        bottomContainer.removeView(view);
    }

    @Override
    public void addBannerView(View view) {
        bannerContainer.addView(view);
        // The banner container becomes visible only once a banner is added to it.
        bannerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotificationFilterPromo() {
        // The promo layout is inflated into promoContainer and attached at once; each call adds
        // another copy.
        final View promoView = getLifecycleActivity().getLayoutInflater()
                .inflate(R.layout.notification_filter_promo, promoContainer, true)
                .findViewById(R.id.notification_promo_view);
        promoView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MailViewFragment.this.onNotificationPromoClosed();
                promoView.setVisibility(View.GONE);
                // The checker is told of the close after the view hides, mirroring onPromoShown
                // below.
                MailViewFragment.this.plateChecker.onPromoClosed();
            }
        });
        // The checker and the promo delegate are told the promo is shown only after the close
        // button is wired.
        plateChecker.onPromoShown();
        onNotificationPromoShown();
    }

    @Override
    public void onReloadClicked() {
        // Goes through reloadMessage, so a reload is handled the same way from this button as from
        // elsewhere.
        reloadMessage();
    }

    /**
     * A new view model is mapped from the current header on every call; nothing is cached.
     */
    public CategoryViewModel getCategoryViewModel() {
        return CategoryViewModelMapper.map(getHeaderInfo2(), getAppContext2());
    }

    public void onAddContactClicked() {
        Permission permission = Permission.READ_CONTACTS;
        // The add-contact dialog needs contact read permission; without it a request is made
        // instead and the dialog is not shown here. The click is logged either way.
        if (permission.isGranted(getLifecycleActivity())) {
            showAddContactDialog();
        } else {
            permissionRequester.request(permission);
        }
        MailAppDependencies.analytics(getContext()).addContactDialogueAction("AddClick");
    }

    @Override
    public String getCurrentAccount() {
        return getAccount();
    }

    /**
     * The current header and the force flag go into a GetMessageEvent. The result is handled by
     * that event's processing, not returned here.
     */
    protected void loadMessage(boolean forceRefresh) {
        getAccessEventProcessor().process(new GetMessageEvent(this, headerInfo, forceRefresh));
    }

    public boolean hasMultipleRecipients() {
        // More than one recipient is required; missing content counts as none.
        return getMailMessageContent() != null && getMailMessageContent().getRecipientsCount() > 1;
    }

    @Override
    public String getCurrentMessageId() {
        // Answers with getMailMessageId2, the same id used in the analytics calls.
        return getMailMessageId2();
    }
}
