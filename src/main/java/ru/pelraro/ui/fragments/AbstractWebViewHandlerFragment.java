package ru.pelraro.ui.fragments;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.CancellableTransaction;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.ui.fragments.mailbox.BaseAccessFragment;
import ru.pelraro.ui.fragments.mailbox.UriAction;
import ru.pelraro.ui.fragments.mailbox.plates.PlateController;
import ru.pelraro.ui.fragments.mailbox.pullactions.PullAction;
import ru.pelraro.ui.fragments.settings.BaseSettingsActivity;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.reporter.AppReporter;

/**
 * The base of the screens that show mail content in a web view (the message view). It runs
 * access events like every access fragment, loads the message body into the screen's web view,
 * keeps the header shown and the pull actions of the screen, and gives the plate hosts' members.
 * The screen's views are found by their ids in the fragment's view; a view that the layout lacks
 * is skipped.
 */
public abstract class AbstractWebViewHandlerFragment extends BaseAccessFragment {

    private static final Log LOG = Log.getLog(AbstractWebViewHandlerFragment.class);

    /** The argument that holds the header of the message shown. */
    private static final String EXTRA_MAIL_HEADER_INFO = "extra_mail_header_info";

    /** A plate with nothing to show: the screen has not been given one for that place. */
    private static final PlateController NO_PLATE = new PlateController() {
        @Override
        public boolean canShow() {
            return false;
        }

        @Override
        public void show(ViewGroup container) {
        }

        @Override
        public void hide() {
        }
    };

    private final List<PullAction> pullActions = new ArrayList<>();
    private HeaderInfo loadedHeaderInfo;
    private Collection<Attach> boundAttachments;
    private List<AttachMoney> shownAttachMoney;
    private boolean smartReply;
    private boolean smartReplyViewed;
    private boolean stageSmartReply;
    private boolean defaultSmartReply;

    /** The web view that shows the message body. */
    protected abstract WebView getWebView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    /** The screen's view, made when the fragment's view is created. */
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** The application context. */
    protected android.content.Context getAppContext() {
        return requireContext().getApplicationContext();
    }

    /** Loads the prepared HTML of the message body into the web view; the content is then ready. */
    protected void loadBody(String html) {
        getWebView().loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        onContentReady();
    }

    /** The body is in the web view (the page's script bridge is not there to tell it). */
    public void onContentReady() {
    }

    /** Clears the body shown, so an earlier message does not stay visible. */
    protected void resetContentViews() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
    }

    /** Hides the loading indicator of the body. */
    protected void hideProgressViews() {
        setViewVisible(com.my.mail.R.id.mail_view_progress, false);
    }

    /** Shows or hides the header's details (the recipients and the date). */
    protected void toggleDetails(boolean expand) {
        setViewVisible(com.my.mail.R.id.mail_view_details, expand);
    }

    private void setViewVisible(int id, boolean visible) {
        View root = getView();
        View view = root != null ? root.findViewById(id) : null;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The header of the message the screen was opened for (its arguments), or null. */
    public HeaderInfo getMailHeaderInfo() {
        Bundle args = getArguments();
        return args != null ? (HeaderInfo) args.getParcelable(EXTRA_MAIL_HEADER_INFO) : null;
    }

    /** The header last shown (from the loaded message), or null before one is shown. */
    protected HeaderInfo getLoadedHeaderInfo() {
        return loadedHeaderInfo;
    }

    /** Shows the header of the message and refreshes the toolbar's actions for it. */
    protected void updateHeader(HeaderInfo header, boolean animate) {
        loadedHeaderInfo = header;
        updateToolbarState();
    }

    /** The header of a loaded message. */
    protected HeaderInfo toHeaderInfo(MailMessageContent content) {
        return new HeaderInfo(content.getId(), content.getSubject(), content.getFrom(), content.getTo(),
                content.getCC(), content.getTransactionCategory(), content.getMillis(), content.getAttachCount() > 0,
                content.isFlagged(), content.isUnread(), content.getFolderId(), content.getAccount(), null,
                content.getSendDate(), false, true, false, false, null, 0L, null);
    }

    /** Refreshes the toolbar's actions (they depend on the message and the sender shown). */
    protected void updateToolbarState() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /** The sender's check (is it in the address book) changed: the actions that depend on it change. */
    protected void onSenderCheckResultChanged() {
        updateToolbarState();
    }

    /** The overflow menu of the screen opened: its items are brought up to date. */
    protected void onMenuShown() {
        updateToolbarState();
    }

    /** Refreshes the footer under the body (the actions on the sender). */
    protected void updateFooter() {
        setViewVisible(com.my.mail.R.id.mail_view_footer, loadedHeaderInfo != null);
    }

    /** The attachments shown; null clears them. */
    protected void bindAttachments(Collection<Attach> attachments) {
        boundAttachments = attachments;
        setViewVisible(com.my.mail.R.id.mail_view_attachments, attachments != null && !attachments.isEmpty());
    }

    /** The money transfers attached to the message. */
    protected void showAttachMoney(List<AttachMoney> attachMoney) {
        shownAttachMoney = attachMoney;
        updateFooter();
    }

    /** The actions run by pulling the message past its ends. */
    protected List<PullAction> getPullActions() {
        return pullActions;
    }

    /** The text shown instead of a message in a password protected folder. */
    protected String getProtectedFolderMessage() {
        return getString(com.my.mail.R.string.message_in_protected_folder);
    }

    /** Whether the message is shown with the dark palette: the app runs in the night theme. */
    protected boolean getDarkThemeEnabled() {
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Banners are shown when ads are on in the settings and there is a banner to show. */
    protected boolean canShowBanners(BannersContent content) {
        return BaseSettingsActivity.isAdsEnabled(requireContext()) && !content.getBanners().isEmpty();
    }

    /** Whether an ad is shown above the message. */
    protected boolean isReadMsgAdShown() {
        View root = getView();
        View container = root != null ? root.findViewById(com.my.mail.R.id.mail_view_top_banner) : null;
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    /** Whether removing and moving ask the user first (the configuration says). */
    protected boolean isOperationConfirmEnabled() {
        return ru.pelraro.config.ConfigLocator.from(requireContext()).getConfiguration().isOperationConfirmEnabled();
    }

    protected boolean hasSmartReply() {
        return smartReply;
    }

    protected boolean isSmartReplyViewed() {
        return smartReplyViewed;
    }

    protected boolean hasStageSmartReply() {
        return stageSmartReply;
    }

    protected boolean isDefaultSmartReply() {
        return defaultSmartReply;
    }

    /** Asks whether to save the attachment to the cloud folder, and reports the choice. */
    protected void showSaveAttachDialog(String folder, Attach attach) {
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(com.my.mail.R.string.mview_save_attach_to_cloud, attach.getName(), folder))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> AppReporter.from(requireContext())
                        .getBuilder().withMessage(getString(com.my.mail.R.string.mview_save_to_cloud_started)).show())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Asks whether to save all the attachments to the cloud folder, and reports the choice. */
    protected void showSaveToCloudDialog(String folder) {
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(com.my.mail.R.string.mview_save_all_to_cloud, folder))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> AppReporter.from(requireContext())
                        .getBuilder().withMessage(getString(com.my.mail.R.string.mview_save_to_cloud_started)).show())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Starts the activity for its result; when no activity on the device answers it, nothing starts. */
    protected void startActivityForResultSafely(android.content.Intent intent, ru.pelraro.ui.RequestCode requestCode) {
        try {
            startActivityForResult(intent, requestCode.id());
        } catch (android.content.ActivityNotFoundException e) {
            // Nothing on the device opens it.
        }
    }

    /** Asks whether to cancel the transaction of an attachment. */
    protected void showCancelTransactionDialog(CancellableTransaction transaction) {
        if (transaction == null) {
            return;
        }
        new AlertDialog.Builder(requireContext())
                .setMessage(com.my.mail.R.string.mview_cancel_transaction)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // The plate hosts of the pull actions: the screen is given no plate for these places.

    public ViewGroup getPlateContainer() {
        return (ViewGroup) requireView();
    }

    public PlateController getPlateController() {
        return NO_PLATE;
    }

    public PlateController getHeaderPlateController() {
        return NO_PLATE;
    }

    public PlateController getSecondaryPlateController() {
        return NO_PLATE;
    }

    public PlateController getTertiaryPlateController() {
        return NO_PLATE;
    }

    public PlateController getFooterPlateController() {
        return NO_PLATE;
    }

    /** The pull to the next action is ready once the message is shown. */
    public boolean isReady() {
        return loadedHeaderInfo != null && isResumed();
    }

    /** The ready action: the screen's actions are brought up to date. */
    public void performAction() {
        updateToolbarState();
    }

    public boolean canTrigger() {
        return false;
    }

    public void triggerAction() {
    }

    // The loader callbacks: the screen starts no loader of its own.

    public Loader<String> onCreateLoader(int id, Bundle args) {
        throw new IllegalArgumentException("Unknown loader id " + id);
    }

    /** A loader's result is a message for the user. */
    public void onLoadFinished(Loader<String> loader, String data) {
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
        AppReporter.from(requireContext()).getBuilder().withMessage(data).show();
    }

    /** Saves what {@code source} opens to the uri the user picked, off the main thread. */
    private void copyToUri(String source, Uri target) {
        android.content.Context context = requireContext().getApplicationContext();
        new Thread(() -> {
            try (InputStream in = new URL(source).openStream();
                 OutputStream out = context.getContentResolver().openOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                LOG.w("Could not save " + source + " to " + target, e);
            }
        }).start();
    }

    /** Saves the attachment to the uri the user picked. */
    protected class AttachInformationAction implements UriAction {
        private final AttachInformation attach;

        public AttachInformationAction(AttachInformation attach) {
            this.attach = attach;
        }

        @Override
        public void handleUri(Uri uri) {
            if (attach instanceof Attach) {
                copyToUri(((Attach) attach).getDownloadLink(), uri);
            }
        }
    }

    /** Saves what a link of the message points at (an image) to the uri the user picked. */
    protected class AttachUrlAction implements UriAction {
        private final String url;

        public AttachUrlAction(String url) {
            this.url = url;
        }

        @Override
        public void handleUri(Uri uri) {
            copyToUri(url, uri);
        }
    }
}
