/*
 * Gives the read screens their shared plumbing. Subclasses supply the current header, and the mail
 * id and account read by analytics, the clipboard listener and getCurrentMailId all come from it,
 * with empty strings when there is none. The access owner is made on first use and shared by the
 * interactor accessor and the hosted content storage. Activity results with known request codes
 * are turned into RequestCode values and passed to onActionResult through handleActivityResult.
 */
package ru.pelraro.ui.readmail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.ContentStorage;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.ProfileSession;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.portal.PortalComponent;
import ru.pelraro.snackbar.SnackbarParams;
import ru.pelraro.ui.AccessEventOwner;
import ru.pelraro.ui.BaseMailActivity;
import ru.pelraro.ui.HeaderInfoState;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.ui.SlideStackActivity;
import ru.pelraro.ui.dialogs.manager.DialogManager;
import ru.pelraro.ui.fragments.InteractorAccessor;
import ru.pelraro.ui.fragments.mailbox.AccessComponent;
import ru.pelraro.utils.Locator;

/**
 * The base of the read screens, which show one mail of a list at a time (its current header): the
 * fragments they host run their access events through it, it tells analytics when the current
 * mail was read and when text was copied from it, and it hands the results of the screens it
 * started to {@link #onActionResult}.
 */
public abstract class ReadAnalyticsActivity extends BaseMailActivity implements AccessComponent, DialogManager {

    private ReadAccessOwner accessOwner;
    private InteractorAccessor interactorAccessor;
    private HeaderInfoState headerInfoState;
    /**
     * Whether the slide stack was on at the last check; compared on each configuration change.
     */
    private boolean slideStackMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, which attaches the restored fragments to this host.
        interactorAccessor = new InteractorAccessor(CommonDataManager.getInstance(this));
        // This is the first call of getAccessOwner, so the owner is made before super.onCreate
        // runs.
        interactorAccessor.attach(getAccessOwner());
        super.onCreate(savedInstanceState);
        // Sets the starting mode that onConfigurationChanged compares against.
        slideStackMode = SlideStackActivity.isSlideStackEnabled(getResources());
    }

    /** The mail the screen shows; null when it has none. */
    public abstract HeaderInfo getCurrentHeaderInfo();

    /** The result of a screen that this one started, for the current mail. */
    public abstract void onActionResult(RequestCode requestCode, int resultCode, Intent data);

    /** Shows the snackbar; false when the screen has nowhere to show it. */
    public abstract boolean showSnackbar(SnackbarParams params);

    /** The new snackbar shows; the old one goes when its time is up. */
    public void updateSnackbar(SnackbarParams oldParams, SnackbarParams newParams) {
        showSnackbar(newParams);
    }

    /** A mail of a protected folder shows only its stub: the screen has nothing to add to it. */
    public void onProtectedMailShown(String messageId) {
    }

    /** The screen's own access owner: it answers refusals as this screen. */
    @Override
    public ReadAccessOwner getAccessOwner() {
        // Lazy so that onCreate can use it before super.onCreate; one owner then serves the
        // activity's lifetime.
        if (accessOwner == null) {
            accessOwner = new ReadAccessOwner(this);
        }
        return accessOwner;
    }

    /** The hosted fragments' events run through this screen. */
    @Override
    public ContentStorage getContentStorage() {
        // The method reference hands over getAccessOwner itself; each call through it returns the
        // same lazily made owner.
        return hostedContentStorage(this::getAccessOwner);
    }

    @Override
    public InteractorAccessor getInteractorAccessor() {
        return interactorAccessor;
    }

    public String getCurrentMailId() {
        HeaderInfo header = getCurrentHeaderInfo();
        // Null when no mail is shown.
        return header == null ? null : header.getMailMessageId();
    }

    public String getCurrentMailIdOrEmpty() {
        String mailId = getCurrentMailId();
        // Empty instead of null, so analytics always gets a string.
        return mailId == null ? "" : mailId;
    }

    /** The account of the current mail; empty when there is none. */
    public String getCurrentAccount() {
        HeaderInfo header = getCurrentHeaderInfo();
        // A header whose account name is null counts as none.
        return header == null || header.getAccountName() == null ? "" : header.getAccountName();
    }

    public HeaderInfoState getHeaderInfoState() {
        return headerInfoState;
    }

    public void setHeaderInfoState(HeaderInfoState headerInfoState) {
        this.headerInfoState = headerInfoState;
    }

    /** The current mail was read. */
    protected void sendReadEvent() {
        // With no current mail the event still goes out, with an empty id and account.
        MailAppDependencies.analytics(this).messageRead(getCurrentMailIdOrEmpty(), getCurrentAccount());
    }

    protected View getRootLayout() {
        // The window's content frame, which holds the activity's layout.
        return findViewById(android.R.id.content);
    }

    protected Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected PortalComponent getPortalConfig() {
        // Found through the Locator of this context, not made here.
        return Locator.from(this).locate(PortalComponent.class);
    }

    /** The current account's session, whose folder is the one the user is in. */
    protected ProfileSession getFolderState() {
        return CommonDataManager.getInstance(this).getProfileSession();
    }

    /** Opened from outside the app (a notification starts it in a task of its own). */
    protected boolean isLaunchedFromPush() {
        // Tests only this one bit of the intent's flags, so other flags set with it do not matter.
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
    }

    protected void askPermissions(List<Permission> permissions, RequestCode requestCode) {
        // The result comes back to onRequestPermissionsResult under requestCode's id.
        ActivityCompat.requestPermissions(this, Permission.permissionsToNames(this, permissions), requestCode.id());
    }

    /** Nothing stays over the screen that Back would take away before closing it. */
    protected void prepareFinish() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, right away rather than on
        // the next frame.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** The screens stand side by side (a tablet's stack) or alone since the configuration changed. */
    protected void onModeChanged() {
    }

    /** The mail content that the screen shows was updated. */
    public void onContentUpdated() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean mode = SlideStackActivity.isSlideStackEnabled(getResources());
        // Only a change of mode calls onModeChanged; other configuration changes just pass
        // through.
        if (mode != slideStackMode) {
            slideStackMode = mode;
            onModeChanged();
        }
    }

    protected void handleActivityResult(RequestCode requestCode, int resultCode, Intent data) {
        // Subclasses can override this to handle a result before, or instead of, onActionResult.
        onActionResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes from 1 to the number of RequestCode values are passed on; 0, negative codes
        // and larger ones, for example, are skipped.
        if (requestCode > 0 && requestCode <= RequestCode.values().length) {
            handleActivityResult(RequestCode.from(requestCode), resultCode, data);
        }
    }

    /** The read screen as the owner of its access events: its callback holder, with its context. */
    public static class ReadAccessOwner extends AccessCallBackHolder implements AccessEventOwner {

        /**
         * Package-private: only code in this package makes one, as getAccessOwner does.
         */
        ReadAccessOwner(ReadAnalyticsActivity activity) {
            super(activity, activity);
        }
    }

    /** Tells analytics that text was copied while the current mail showed. */
    protected class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {

        private final ClipboardManager clipboardManager;

        public ClipboardChangeListener(ClipboardManager clipboardManager) {
            this.clipboardManager = clipboardManager;
        }

        @Override
        public void onPrimaryClipChanged() {
            // An inner class, so it reads the activity's current header when the clip changes; a
            // cleared clip or no mail on screen sends nothing.
            if (clipboardManager.hasPrimaryClip() && getCurrentHeaderInfo() != null) {
                MailAppDependencies.analytics(ReadAnalyticsActivity.this).messageTextCopied(getCurrentMailIdOrEmpty(), getCurrentAccount());
            }
        }
    }
}
