/*
 * Helpers for a mail message view: events that save, share, open or check access to attachments
 * and folders, a load-state machine that applies the matching UI changes, and scroll-driven
 * toolbar and analytics hooks. A tap on an attachment or link sets an AttachClickListener target,
 * which opens a save dialog. Dialog choices become access events passed to the fragment's access
 * processor. On success an event turns its AttachmentAction into an Intent for
 * startActivitySafely. The fragment's messageContent, mailMessageId, attachActionHolder and
 * contactAdded are read and written by these nested types. State changes requested before the
 * fragment is resumed are parked in previousLoadState and applied later.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.util.Pair;
import androidx.loader.app.LoaderManager;
import com.my.mail.R;
import com.nobu_games.android.view.web.MailMessageContainer;
import com.nobu_games.android.view.web.MailWebView;
import com.nobu_games.android.view.web.ScrollRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import ru.pelraro.analytics.LogEvaluator;
import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachCloudStock;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.design.dialog.AlertDialogs;
import ru.pelraro.design.dialog.DialogController;
import ru.pelraro.design.toolbar.ToolbarScrollHelper;
import ru.pelraro.googlepay.ui.bottomsheet.paymentmethod.PaymentMethodListener;
import ru.pelraro.googlepay.ui.bottomsheet.totalprice.TotalPriceListener;
import ru.pelraro.logic.content.AccessRule;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.BannersLoadHandler;
import ru.pelraro.logic.content.ContentHolder;
import ru.pelraro.logic.content.DataManagerAccess;
import ru.pelraro.logic.content.FragmentAccessEvent;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.impl.PendingAccessChecker;
import ru.pelraro.logic.event.LoadHeaderInfoEvent;
import ru.pelraro.logic.share.MailFileProvider;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.attachmentsgallery.AttachIntentBuilder;
import ru.pelraro.ui.attachmentsgallery.GalleryAttachments;
import ru.pelraro.ui.datepicker.DatePickerFragment;
import ru.pelraro.ui.fragments.AbstractWebViewHandlerFragment;
import ru.pelraro.ui.fragments.adapter.MailHeaderAdapter;
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyController;
import ru.pelraro.ui.fragments.mailbox.pullactions.FooterPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.HeaderPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.PullActionRunner;
import ru.pelraro.ui.fragments.mailbox.pullactions.ReadyAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SecondaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.SwitchPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TertiaryPlateAction;
import ru.pelraro.ui.fragments.mailbox.pullactions.TriggerAction;
import ru.pelraro.ui.fragments.mailbox.plates.PlateController;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptPresenter;
import ru.pelraro.ui.fragments.mailbox.promodialog.PromoDialog;
import ru.pelraro.ui.fragments.utils.ViewHidingHelper;
import ru.pelraro.ui.fragments.view.QuickActionView;
import ru.pelraro.ui.webview.WebEventsInterface;
import ru.pelraro.uikit.view.CheckableImageView;
import ru.pelraro.util.DeviceFeatures;
import ru.pelraro.util.StorageHelper;
import ru.pelraro.util.attaches.AttachesExtractor;
import ru.pelraro.util.attaches.MessageOpener;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.toast.Toasts;

/**
 * Message view fragment; every nested type below works through this instance's fields and its
 * access processor, so events and states read its current values at the moment they run rather
 * than values captured when they were built.
 */
@LogConfig(logTag = "MailViewFragment", logLevel = Level.D)
@SuppressLint("ValidFragment")
public class MailViewFragment extends AbstractWebViewHandlerFragment
        implements MailContentHost, MessageToolbarListener,
        ReplyMenu.Listener, MailFooterState.Listener, MailHeaderListener, SmartReplyView.Listener, FastReplyController.Listener, MessageActionsListener, QuickActionView.Listener, MailWebView.ActionModeListener,
        SwitchPlateAction.SwitchPlateActionHost, HeaderPlateAction.HeaderPlateActionHost, TertiaryPlateAction.TertiaryPlateActionHost,
        PlateAction.PlateActionHost, SecondaryPlateAction.SecondaryPlateActionHost, FooterPlateAction.FooterPlateActionHost, TriggerAction.TriggerActionHost, ReadyAction.ReadyActionHost, DatePickerFragment.DateListener,
        MailHeaderAdapter.Listener, WebEventsInterface.Listener, AmpBridge.Listener, LoaderManager.LoaderCallbacks<String>, PromoDialog.Listener, LoadHeaderInfoEvent.Listener, MailLinksListener,
        PlateController.Listener, PlateController.Host,
        ReceiptPresenter.Listener, MonetaPresenter.Listener, GalleryAttachments.AttachmentCallback, PaymentMethodListener, TotalPriceListener {

    /**
     * Static logger shared by the instance code, the State enum and the static event classes.
     */
    private static final Log log = Log.getLog(MailViewFragment.class);
    private final AttachClickListener attachClickListener = new AttachClickListener();
    /**
     * Set to null by LOADED_CONTENT_OK when its id no longer matches the header's message id, so
     * null means no current content as well as not loaded yet.
     */
    private MailMessageContent messageContent; //Основной источник данных messageContent.getId();
    /**
     * Cached result of the sender contact check; SenderAccessEvent writes it and refreshes the
     * footer only when the value changes.
     */
    private boolean contactAdded = false;
    private DialogController contentLoader;

    private String mailMessageId;
    private BannerSource bannerSource;

    private MessageOpener messageOpener;
    private MailFilesHandler mailFilesHandler;
    private View emptyStateView;
    private ViewGroup bottomContainer;
    private TextView subjectView;
    private CheckableImageView flagView;
    private View mailContentView;
    private ViewGroup bannerContainer;
    private Collection<AttachCloudStock> attachCloudStocks;
    /**
     * Remembers which attachment or image URL is waiting for a picked destination URI; only the
     * most recent one is kept.
     */
    private AttachActionHolder attachActionHolder = new AttachActionHolder();
    private ViewHidingHelper hidingHelper;
    private ToolbarScrollHelper scrollHelper;
    private int attachCount;

    /**
     * Scroll listener that forwards only the vertical offset to a
     * ToolbarScrollHelper.ScrollTracker; the horizontal offset is ignored.
     */
    public static class MailScrollListener implements ScrollRegistry.OnScrollListener {

        private final ToolbarScrollHelper.ScrollTracker scrollHandler;

        public MailScrollListener(Context context, ToolbarScrollHelper.ToolbarController positionChecker) {
            scrollHandler = new ToolbarScrollHelper.ScrollTracker(context, positionChecker);
        }

        @Override
        public ScrollRegistry.ListenerState onScrolled(MailMessageContainer container, int scrollX, int scrollY) {
            scrollHandler.onScrolled(scrollY);
            // Always reports LISTENING, so the registry keeps this listener for the whole life of
            // the container.
            return ScrollRegistry.ListenerState.LISTENING;
        }
    }

    /**
     * Click listener whose behavior depends on the last target set: a link-only target or an
     * attachment target, with the later call replacing the earlier one.
     */
    private class AttachClickListener implements View.OnClickListener {
        private AttachTarget attachTarget;

        /**
         * Returns this same instance, so every view given it shares one current target.
         */
        View.OnClickListener getListener() {
            return this;
        }

        void setAttachUrl(String url) {
            attachTarget = AttachTarget.ofLink(url);
        }

        void setAttachTarget(String url, Attach attach) {
            attachTarget = AttachTarget.ofAttach(url, attach);
        }

        @Override
        public void onClick(View v) {
            // With no target set yet, a click does nothing.
            if (attachTarget != null) {
                final String url = attachTarget.getKey();
                Attach attach = attachTarget.getAttach();
                // Targets built from an attachment open the save-attachment dialog; link-only
                // targets, whose attach is null, open the save-to-cloud dialog.
                if (attach != null) {
                    showSaveAttachDialog(url, attach);
                } else {
                    showSaveToCloudDialog(url);
                }
            }
        }
    }

    /**
     * Every click opens the category change dialog in its PLATE view type.
     */
    private class PlateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showCategoryChangeDialog(Configuration.CategoryChangeBehavior.ViewType.PLATE);
        }
    }

    /**
     * Decides toolbar visibility from the message container scroll offset, using the
     * toolbar_min_height dimension as the margin at both ends.
     */
    private class ScrollPositionChecker implements ToolbarScrollHelper.ToolbarVisibilityChecker {
        /**
         * Hidden when this is not the top fragment, or when the scroll is neither near the top nor
         * near the bottom; visible only for the top fragment at one of the two ends.
         */
        @Override
        public boolean isToolbarHidden() {
            return !isTopFragment() || !(isAtTop() || isAtBottom());
        }

        /**
         * Near the bottom when the offset is within one toolbar height of the maximum: with a
         * 1000px maximum and a 100px toolbar, an offset of 950 counts because 900 < 950, but 900
         * does not.
         */
        public boolean isAtBottom() {
            return messageContainer.getMaxScrollContainerY() - getToolbarMinHeight(messageContainer.getContext()) < messageContainer.getScrollContainerY();
        }

        /**
         * Near the top when the offset is under one toolbar height: with a 100px toolbar, 50
         * counts and 100 does not.
         */
        public boolean isAtTop() {
            return messageContainer.getScrollContainerY() < getToolbarMinHeight(messageContainer.getContext());
        }

        private int getToolbarMinHeight(Context context) {
            return context.getResources().getDimensionPixelSize(R.dimen.toolbar_min_height);
        }
    }

    /**
     * Callback for the destination URI picked for a pending attachment save.
     */
    private interface UriAction {
        void onUriPicked(Uri uri);
    }

    private class AttachInformationAction implements UriAction {
        private final AttachInformation attachInfo;

        AttachInformationAction(AttachInformation attachInfo) {
            this.attachInfo = attachInfo;
        }

        /**
         * Reads messageContent and mailMessageId from the fragment when the URI arrives, not when
         * the action was created, so it uses whatever message is loaded at that moment.
         */
        @Override
        public void onUriPicked(Uri uri) {
            getAccessProcessor().process(new ShareAttachEvent(MailViewFragment.this, attachInfo, messageContent.getId(), mailMessageId, uri));
        }
    }

    private class AttachUrlAction implements UriAction {

        private final String url;

        public AttachUrlAction(String url) {
            this.url = url;
        }

        @Override
        public void onUriPicked(Uri uri) {
            // Saves the URL image under the fixed title "attach.png"; the event's action stays
            // NONE because nothing here changes it.
            getAccessProcessor().process(new SaveImageEvent(MailViewFragment.this, url, uri, "attach.png")
            );
        }
    }

    private class AttachActionHolder {
        /**
         * Null until setAttach or setAttachUrl runs; each call replaces the previous action.
         */
        private UriAction attachSource;

        void setAttach(AttachInformation attachInformation) {
            attachSource = new AttachInformationAction(attachInformation);
        }

        void setAttachUrl(String attachUrl) {
            attachSource = new AttachUrlAction(attachUrl);
        }

        /**
         * Without a pending action the picked URI is dropped.
         */
        void dispatchAttach(Uri uri) {
            if (attachSource != null) {
                attachSource.onUriPicked(uri);
            }
        }

    }

    private static class SaveImageEvent extends LoadImageEvent<MailViewFragment> {
        private static final long serialVersionUID = 858991321681457914L;
        private AttachmentAction mAction = AttachmentAction.NONE;

        /**
         * The account name comes from the owner's mailbox context at construction time.
         */
        SaveImageEvent(MailViewFragment owner, String url, Uri uri, String title) {
            super(owner, owner.getMailboxContext().getAccountName(), url, uri, title);
        }

        void setAction(AttachmentAction mAction) {
            this.mAction = mAction;
        }

        /**
         * With the default NONE action, perform returns null and that null is what reaches
         * startActivitySafely.
         */
        @Override
        void onSuccess(MailViewFragment owner, String fullName, Uri uri) {
            final Intent fileIntent = mAction.perform(new AttachIntentBuilder(owner.getLifecycleActivity(), "image/*"), uri);
            owner.startActivitySafely(fileIntent);
        }
    }

    /**
     * Saves exactly one attachment through the save-all event, wrapping it in a singleton list,
     * then builds a share or open intent from the result.
     */
    private static class ShareAttachEvent extends SaveAllAttachesEvent<MailViewFragment> {

        private static final long serialVersionUID = -1956297044501022950L;
        private String mMimeType;
        private AttachmentAction mAction = AttachmentAction.NONE;

        public ShareAttachEvent(MailViewFragment owner, AttachInformation attach, String messageId, String userEmail, Uri uri) {
            super(owner, Collections.<AttachInformation>singletonList(attach), messageId, userEmail, uri);
            // The MIME type is taken from the attachment so the later intent uses it, not a
            // generic type.
            this.mMimeType = attach.getContentType();
        }

        /**
         * Expects at least one saved file; on an empty map iterator().next() throws
         * NoSuchElementException.
         */
        private File getFirstFile(Map<String, File> fileMap) {
            return fileMap.values().iterator().next();
        }

        public void setAction(AttachmentAction action) {
            mAction = action;
        }

        @Override
        public void onSuccessComplete(MailViewFragment owner, Uri dirUri, Map<String, File> fileMap) {
            // Only one attachment was requested, so the first map value is the file just written.
            final File file = getFirstFile(fileMap);
            // The file is exposed through MailFileProvider, so the intent receives a provider URI
            // rather than a path.
            final Intent fileIntent = mAction.perform(new AttachIntentBuilder(owner.getLifecycleActivity(), mMimeType),
                    MailFileProvider.getUri(getAppContext(), file));
            owner.startActivitySafely(fileIntent);

        }
    }

    /**
     * Launches the system save screen for one attachment after the base class access step in
     * super.access has run.
     */
    private static class SaveAttachmentEvent extends
            WriteExternalStoragePermissionCheckEvent<MailViewFragment, BannersLoadHandler> {

        private static final long serialVersionUID = -7373053558497504154L;
        private final String mMimeType;
        private final String mFullname;

        SaveAttachmentEvent(final MailViewFragment owner,
                            final String fullName, final String mimeType) {
            super(owner);
            mFullname = fullName;
            mMimeType = mimeType;
        }

        @Override
        public void access(ContentHolder holder) throws AccessibilityException {
            super.access(holder);

            MailViewFragment mMailViewFragment = getOwnerOrThrow();

            Context context = mMailViewFragment.getContext();
            // Once detached the fragment has no context, so the event finishes without launching
            // anything.
            if ( context == null ) {
                onEventComplete();
                return;
            }
            Intent downloadIntent = new GalleryAttachments.SaveIntentBuilder().build(context, mMimeType, mFullname);
            // The result comes back under RequestCode.SAVE_ATTACHMENT; the picked URI is meant for
            // the fragment's pending attach action.
            mMailViewFragment.launchForResult(downloadIntent, RequestCode.SAVE_ATTACHMENT);
            // The transition override runs after the launch so it applies to the activity just
            // started.
            mMailViewFragment.getLifecycleActivity().overridePendingTransition(R.anim.open_up_activity, R.anim.close_up_activity);
            onEventComplete();
        }

        @Override
        protected BannersLoadHandler getCallHandler(final MailViewFragment owner) {
            return new BannersLoadHandler();
        }
    }

    /**
     * Maps a dialog choice to the intent built once an attachment file is ready; NONE builds none.
     */
    private enum AttachmentAction {
        /**
         * Returns null, so events left at their default action produce no intent.
         */
        NONE {
            @Override
            Intent perform(AttachIntentBuilder builder, Uri uri) {
                return null;
            }
        }, SHARE {
            @Override
            Intent perform(AttachIntentBuilder builder, Uri uri) {
                return builder.createShareIntent(uri);
            }
        }, OPEN {
            @Override
            Intent perform(AttachIntentBuilder builder, Uri uri) {
                return builder.createOpenIntent(uri);
            }
        };

        abstract Intent perform(AttachIntentBuilder builder, Uri uri);
    }

    /**
     * Shows a list dialog of attachment operations; list positions and the createActions array are
     * paired by index.
     */
    private static class ShowAttachDialogEvent extends FragmentAccessEvent<MailViewFragment, BannersLoadHandler> {

        private static final long serialVersionUID = -3284947406300668210L;
        private final AttachInformation mAttachInformation;

        ShowAttachDialogEvent(final MailViewFragment owner,
                              final AttachInformation attachInformation) {
            super(owner);
            mAttachInformation = attachInformation;
        }

        /**
         * Always lists save, save-to, share and open; a fifth cloud item is added only when cloud
         * is available on the device, the service allows SAVE_TO_CLOUD, and the attachment is an
         * Attach.
         */
        private String[] createItems(MailViewFragment fragment, MailContentService service) {
            List<String> items = new ArrayList<String>(Arrays.asList(fragment.getString(R.string.save), fragment.getString(R.string.save_to),
                    fragment.getString(R.string.share_title), fragment.getString(R.string.open_in_title)));
            // Both checks must pass, and the instanceof test below also limits the cloud item to
            // Attach instances.
            if (DeviceFeatures.isCloudAvailable() && service.isAvailable(AccessRule.SAVE_TO_CLOUD)) {
                if (mAttachInformation instanceof Attach) {
                    items.add(fragment.getResources().getQuantityString(R.plurals.save_attachments_to_cloud, 1));
                }
            }
            // The array has four or five entries, matching the first four or all five actions.
            return items.toArray(new String[items.size()]);
        }

        /**
         * Five actions in the same order as createItems; the fifth is reachable only when the
         * fifth item was listed.
         */
        private Runnable[] createActions(final MailViewFragment fragment) {
            return new Runnable[]{
                    new Runnable() {
                        @Override
                        public void run() {
                            Context context = fragment.getContext();
                            if (context == null) {
                                return;
                            }
                            // Save writes to the attachments directory using the default NONE
                            // action, so no intent is launched afterwards.
                            Uri dirUri = AttachmentsDirectory.getUri(context);
                            fragment.getAccessProcessor().process(new ShareAttachEvent(fragment, mAttachInformation, fragment.messageContent.getId(), fragment.mailMessageId, dirUri));
                        }
                    }, new Runnable() {
                @Override
                public void run() {
                    // Save-to records this attachment first, so the URI picked later by the save
                    // screen is dispatched to it.
                    fragment.attachActionHolder.setAttach(mAttachInformation);
                    fragment.sendAttachment(mAttachInformation.getFullName(), mAttachInformation.getContentType());
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // Share and open pass a null directory URI and the sender address, differing
                    // only in the action set next.
                    ShareAttachEvent event =
                            new ShareAttachEvent(fragment, mAttachInformation, fragment.messageContent.getId(), fragment.messageContent.getFrom(), null);
                    event.setAction(AttachmentAction.SHARE);
                    fragment.getAccessProcessor().process(event);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    ShareAttachEvent event =
                            new ShareAttachEvent(fragment, mAttachInformation, fragment.messageContent.getId(), fragment.messageContent.getFrom(), null);
                    event.setAction(AttachmentAction.OPEN);
                    fragment.getAccessProcessor().process(event);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // The cast matches the instanceof Attach condition that gates the fifth item.
                    fragment.saveAttachToCloud((Attach) mAttachInformation);
                }
            }};
        }

        @Override
        protected BannersLoadHandler getCallHandler(final MailViewFragment owner) {
            return new BannersLoadHandler();
        }

        /**
         * Builds items and actions from the same owner, shows the dialog, and completes the event
         * at once instead of waiting for a choice.
         */
        @Override
        public void access(final ContentHolder contentService) throws AccessibilityException {
            String[] items = createItems(getOwnerOrThrow(), getDataManagerOrThrow());
            final Runnable[] actions = createActions(getOwnerOrThrow());
            final AlertDialogs.Builder builder = new AlertDialogs.Builder(getOwnerOrThrow().getLifecycleActivity());
            builder.setTitle(mAttachInformation.getFullName());
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The tapped position selects the runnable at the same index.
                    actions[which].run();
                }
            });
            builder.show();
            // The dialog stays open after this; a later choice runs its runnable directly, not
            // through this event.
            onEventComplete();
        }
    }

    /**
     * Saves all files of a message: makes sure the attachments directory exists, loads the
     * content, then extracts the attachments into the owner's mailFilesHandler.
     */
    private static class SaveMessageFilesEvent extends
            WriteExternalStoragePermissionCheckEvent<MailViewFragment, MailContentService.ContentListener> {

        private static final long serialVersionUID = -1655525513876400454L;
        private final String mMessageId;
        private final long mFolderId;

        protected SaveMessageFilesEvent(final MailViewFragment owner, final String messageId, final long folderId) {
            super(owner);
            mMessageId = messageId;
            mFolderId = folderId;
        }

        /**
         * True only for an existing path that is a directory; a regular file with that name fails.
         */
        private boolean isExistingDirectory(File directory) {
            return directory.exists() && directory.isDirectory();
        }

        @Override
        public void access(ContentHolder holder) throws AccessibilityException {
            super.access(holder);
            File folder = StorageHelper.getInstance(getAppContextOrThrow()).getAttachmentsDir();
            // mkdir creates only the last path element; when it fails only a warning is logged and
            // the check below decides what happens.
            if (!isExistingDirectory(folder) && !folder.mkdir()) {
                log.w("Cant create directory " + folder);
            }
            // Rechecked after mkdir because creation may have failed; only a present directory
            // leads to loading.
            if (isExistingDirectory(folder)) {
                getDataManagerOrThrow().loadMessageContent(holder, mMessageId, mFolderId, this);
            } else {
                // Without the directory the user sees a toast with its absolute path and the event
                // completes without loading.
                String absoluteFolderPath = folder.getAbsolutePath();
                log.e(absoluteFolderPath + " - directory not exist");
                String message = getAppContextOrThrow().getString(R.string.directory_not_exist, absoluteFolderPath);
                Toasts.from(getAppContextOrThrow()).
                        newBuilder().setText(message).build().show();
                onEventComplete();
            }
        }

        /**
         * When the content arrives its attachments are extracted into the owner's
         * mailFilesHandler.
         */
        @Override
        protected MailContentService.ContentListener getCallHandler(final MailViewFragment owner) {
            return new MailContentService.ContentListener() {
                @Override
                public void onContentLoaded(MailMessageContent mailMessageContent) {
                    //Когда контент загрузится попробуем получить все вложения из messageContent
                    new AttachesExtractor(getAppContext(), mailMessageContent).extractTo(owner.mailFilesHandler);
                }
            };
        }
    }

    /**
     * Checks only folder access for one folder id, with the pin and authorized checks turned off.
     */
    private static class FolderAccessCheckEvent extends FragmentAccessEvent<MailViewFragment, BannersLoadHandler> {

        private final long mFolderId;

        protected FolderAccessCheckEvent(MailViewFragment owner, long folderId) {
            super(owner);
            mFolderId = folderId;
        }

        @Override
        protected BannersLoadHandler getCallHandler(MailViewFragment owner) {
            return new BannersLoadHandler();
        }

        @Override
        public void access(ContentHolder contentService) throws AccessibilityException {
            try {
                // The checker runs against the owner's activity and data manager; a pass completes
                // the event with no state change.
                new PendingAccessChecker<>(getOwnerOrThrow().getLifecycleActivity(), getDataManagerOrThrow())
                        .withoutPinAccessCheck()
                        .withoutAuthorizedAccessCheck()
                        .withFolderAccessCheck(mFolderId)
                        .performChecks();
                onEventComplete();
            } catch (DataManagerAccess.DataManagerNotReadyException e) {
                // A data manager that is not ready is rethrown, so it reaches the caller instead
                // of being turned into ACCESS_DENIED.
                throw e;
            } catch (AccessibilityException e) {
                //In all other cases, we should just report ACCESS_DENIED without further details
                getOwnerOrThrow().switchState(State.ACCESS_DENIED);
                onEventComplete();
            }
        }
    }

    /**
     * Asks the data manager whether the sender of the current message is already a contact.
     */
    private static class SenderAccessEvent extends FragmentAccessEvent<MailViewFragment, MailContentService.BooleanListener> {

        private static final long serialVersionUID = 7225124376663981031L;

        protected SenderAccessEvent(MailViewFragment owner) {
            super(owner);
        }

        @Override
        public void access(ContentHolder contentService) throws AccessibilityException {
            MailViewFragment fragment = getOwnerOrThrow();
            // With no message content the event completes without a lookup, leaving contactAdded
            // unchanged.
            if (fragment.getMailMessageContent() != null) {
                getDataManagerOrThrow().checkContactAdded(fragment.getMailMessageContent().getFrom(), this);
            } else {
                onEventComplete();
            }
        }

        @Override
        protected MailContentService.BooleanListener getCallHandler(final MailViewFragment owner) {
            return new MailContentService.BooleanListener() {
                @Override
                public void onResult(boolean result) {
                    // Compared first so the footer is rebuilt only when the answer actually
                    // changes.
                    if (owner.contactAdded != result) {
                        owner.contactAdded = result;
                        owner.updateFooter();
                    }
                }
            };
        }
    }

    /**
     * Реализация поведения этого фрагмента в зависимости от текущего загруженного контекста
     */
    public static enum State {
        /**
         * Load states of the fragment; apply runs on entry, and the lifecycle hooks below are
         * defaults each state may override.
         */
        INITIALIZATION_STARTED {
            @Override
            void apply(final MailViewFragment fragment) {
            }
        },
        /**
         * Besides the default view setup, with no pending state and no content it shows the
         * not-loaded view and enables reply buttons only when the header info is comparable with a
         * mail message.
         */
        INITIALIZATION_FINISHED {
            @Override
            void apply(final MailViewFragment fragment) {
                fragment.hideChangeCategoryNotice();
            }


            @Override
            public void onViewCreated(MailViewFragment fragment) {
                super.onViewCreated(fragment);
                // A non-null previousLoadState means a parked state will be applied later, so the
                // empty view is skipped.
                if (fragment.previousLoadState == null) {
                    if (fragment.messageContent == null) {
                        fragment.showContentNotLoaded(false);
                        fragment.setReplyButtonsEnabled(fragment.headerInfo.isComparableWithMailMessage());
                    }
                }
            }
        },
        /**
         * Overrides every lifecycle hook with logging only, so in this state pending states are
         * discarded and no pause, resume or view setup work runs.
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
        LOADING_CONTENT() {
            @Override
            void apply(final MailViewFragment fragment) {
                fragment.hideChangeCategoryNotice();
                fragment.showErrorView();
            }
        },
        /**
         * Entered once content is available; performs the post-load UI steps and ends by moving to
         * RENDERED.
         */
        LOADED_CONTENT_OK() {
            @Override
            void apply(final MailViewFragment fragment) {

                fragment.showErrorView();
                // Content whose id differs from the header's message id is reported to analytics
                // and discarded, so later steps never show another message's content.
                if (fragment.messageContent != null && !fragment.messageContent.getId().equals(fragment.headerInfo.getMailMessageId())) {
                    MailAppDependencies.analytics(fragment.getContext()).onMailViewSettingContentNull();
                    fragment.messageContent = null;
                }
                fragment.blockContainer.setVisibility(View.VISIBLE);
                fragment.updateDkimView();
                fragment.hideChangeCategoryNotice();
                fragment.onMessageLoaded();
                fragment.updateFooter();

                // The sender check is scheduled, not run now, and its answer arrives later through
                // SenderAccessEvent.
                SenderAccessEvent result = new SenderAccessEvent(fragment);
                fragment.getAccessProcessor().schedule(result);
                fragment.readMailHelper.onMessageOpened(fragment.headerInfo.getMailMessageId());
                fragment.blockToggle.setEnabled(true);
                fragment.showFastReply();
                // Plates are built and their pull actions run only after the footer and fast reply
                // are in place.
                PullActionRunner.run(fragment.createPlates());

                // Moving to RENDERED last means this setup runs once per load and is not repeated
                // while RENDERED is current.
                fragment.setState(RENDERED);
            }
        },
        RENDERED {
            @Override
            void apply(MailViewFragment fragment) {
            }
        },
        /**
         * LOAD_ERROR passes the current isMailContentVisible flag to showLoadingState.
         */
        LOAD_ERROR() {
            @Override
            void apply(final MailViewFragment fragment) {
                fragment.showLoadingState(fragment.isMailContentVisible);
            }
        },
        /**
         * Denied folder access shows the protected folder view; FolderAccessCheckEvent switches to
         * this state.
         */
        ACCESS_DENIED() {
            @Override
            void apply(final MailViewFragment fragment) {
                fragment.showProtectedFolderState();
            }
        };

        abstract void apply(final MailViewFragment fragment);

        /**
         * A resumed fragment changes state now; otherwise the state is kept in previousLoadState,
         * and a later one overwrites an earlier one.
         */
        public void applyPendingState(MailViewFragment fragment, State state) {
            if (fragment.isResumed()) {
                fragment.setState(state);
            } else {
                fragment.previousLoadState = state;
            }
        }

        /**
         * Default pause only pauses the web view.
         */
        public void onPause(MailViewFragment fragment) {
            fragment.webView.onPause();
        }

        /**
         * Default resume requests the folder and rebuilds the toolbar; the web view is resumed
         * only when content is present, matching LOADED_CONTENT_OK.
         */
        public void onResume(MailViewFragment fragment) {
            fragment.requestFolder();
            fragment.initToolbar();
            if (fragment.messageContent != null) {
                fragment.webView.onResume();
            }
            fragment.readMailHelper.onResume();
        }

        /**
         * Default view setup loads header info and registers the money attachments observer;
         * already loaded content goes straight to LOADED_CONTENT_OK, and the read notification is
         * cleared last.
         */
        public void onViewCreated(MailViewFragment fragment) {
            fragment.requestLoadHeaderInfo();
            fragment.dataManager.registerObserver(fragment.moneyAttachmentsObserver);
            if (fragment.messageContent != null) {
                fragment.switchState(LOADED_CONTENT_OK);
            }
            fragment.clearNotificationIfRead();
        }

    }

    /**
     * Scroll analytics that decide from the previous and current scroll offsets whether to send an
     * event.
     */
    enum ScrollAnalyticsEvent {
        /**
         * Sends only when an analytics listener is set and isAtLeast accepts the two offsets.
         */
        MESSAGE_VIEW_SCROLL {
            @Override
            public void sendEventIfNeeded(int prevY, int currentY, MailViewFragment fragment) {
                if (fragment.analyticsListener != null && fragment.isAtLeast(prevY, currentY)) {
                    fragment.analyticsListener.onAnalyticsEvent(AnalyticEventId.MESSAGE_VIEW_SCROLL, new SelectionCallback(),
                            fragment.headerInfo.getMailMessageId());
                }
            }
        },
        /**
         * Sends only with a listener set, smart reply shown, and the smart reply center reached in
         * the scroll.
         */
        MESSAGE_VIEW_SMART_REPLY_SHOWN {

            @Override
            public void sendEventIfNeeded(int prevY, int currentY, MailViewFragment fragment) {
                final boolean notifyAnalytics =
                        fragment.analyticsListener != null && fragment.isSmartReplyShown() && isSmartReplyVisibleAt(prevY, currentY, fragment);
                if (notifyAnalytics) {
                    fragment.analyticsListener.onAnalyticsEvent(AnalyticEventId.MESSAGE_VIEW_SMART_REPLY_SHOWN
                            , new SmartReplyEvaluator(fragment.isSmartReplyStage(), fragment.isSmartReplyVisible())
                            , fragment.headerInfo.getMailMessageId()
                    );
                }
            }

            // Measures the offset from where the smart reply center comes into view: with a 2000px
            // ad slot view and a center of 300, it starts at 1700, so a current offset of 1800
            // becomes 100 before the isAtLeast check.
            private boolean isSmartReplyVisibleAt(int prevY, int currentY, MailViewFragment fragment) {
                final int fullHeight = fragment.adSlots.getView().getHeight();
                final int smartReplyVisibleAt = fullHeight - fragment.getSmartReplyCenter();
                final int smartReplyCurrentY = currentY - smartReplyVisibleAt;
                return fragment.isAtLeast(prevY, smartReplyCurrentY);
            }
        };

        public abstract void sendEventIfNeeded(int prevY, int currentY, MailViewFragment fragment);
    }

    /**
     * Log evaluator that ignores its input and returns a fixed value, asking to abort once that
     * value is marked.
     */
    static class AbortableLogEvaluator implements LogEvaluator<String> {
        /**
         * Once set it is never cleared, so abort keeps returning true for this instance.
         */
        private boolean abortRequested;
        private Pair<Boolean, String> imageState;

        public AbortableLogEvaluator(Pair<Boolean, String> imageState) {
            this.imageState = imageState;
        }

        /**
         * Always returns imageState.second; a true imageState.first also marks the evaluator to
         * abort.
         */
        @Override
        public String evaluate(String data) {
            if (imageState.first) {
                abortRequested = true;
            }
            return imageState.second;
        }

        /**
         * Reports false until evaluate has run with a true first value.
         */
        @Override
        public boolean abort() {
            return abortRequested;
        }
    }

}
