/*
 * Reacts to four kinds of refusal. The sign-in and permission requests are guarded by flags, so
 * each runs once at a time. The PIN screen is started through the activity, and a folder refusal
 * cancels the waiting events before the folder is shown. The account manager's answer decides
 * between a retry and a cancel.
 */
package ru.pelraro.ui.base;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import ru.pelraro.auth.AccountManager2;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.AccessCallBack;
import ru.pelraro.logic.content.CompositeAccessProcessor;
import ru.pelraro.logic.content.MailContentService;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.pin.PinActivity;
import ru.pelraro.ui.RequestCode;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * What a screen that hosts several content parts does when a check refuses them content: it asks
 * the account manager to sign the account in again (the parts' events run again once it has, and
 * are cancelled when the user turns it down), asks for the permissions through the screen's
 * {@link FolderCallback}, and hands a refused folder to it. A PIN refusal opens the PIN screen.
 * A request is made once until {@link #resetRequests()}.
 */
@LogConfig(logLevel = Level.D, logTag = "BaseViewImpl")
public class BaseViewImpl implements AccessCallBack {

    private static final Log LOG = Log.getLog(BaseViewImpl.class);
    /**
     * The token type passed to both addAccount and updateCredentials.
     */
    private static final String AUTH_TOKEN_TYPE = "ru.pelraro";

    private final FragmentActivity activity;
    private final CompositeAccessProcessor accessProcessor;
    private final MailContentService dataManager;
    private final FolderCallback folderCallback;
    /**
     * Set while a sign-in request is out; the callback clears it.
     */
    private boolean signInRequested;
    /**
     * Set once the permissions have been shown; only resetRequests clears it.
     */
    private boolean permissionsRequested;

    public BaseViewImpl(FragmentActivity activity, CompositeAccessProcessor accessProcessor,
                        MailContentService dataManager, FolderCallback folderCallback) {
        this.activity = activity;
        this.accessProcessor = accessProcessor;
        this.dataManager = dataManager;
        this.folderCallback = folderCallback;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public MailContentService getDataManager() {
        return dataManager;
    }

    /** Forgets the sign-in and permission requests made, so a new refusal asks again. */
    public void resetRequests() {
        signInRequested = false;
        permissionsRequested = false;
    }

    @Override
    public void onAuthAccessDenied(MailboxProfile profile) {
        // A refusal that arrives while a sign-in is already running is dropped, so two refusals in
        // a row open one sign-in, not two.
        if (signInRequested) {
            return;
        }
        signInRequested = true;
        folderCallback.showLoading();
        AccountManager2 accountManager = Authenticator.getAccountManager(activity);
        // Without a profile there is no account to update, so a new account is added; otherwise
        // the profile's account gets new credentials. Both calls report to signInCallback.
        if (profile == null) {
            accountManager.addAccount(MailboxProfile.ACCOUNT_TYPE, AUTH_TOKEN_TYPE, null, null, activity, signInCallback, null);
        } else {
            accountManager.updateCredentials(profile.getAccount(), AUTH_TOKEN_TYPE, null, activity, signInCallback, null);
        }
    }

    /** Asks for the app's PIN; the answer comes back to the screen under VALIDATE_PIN. */
    @Override
    public void onPinAccessDenied() {
        LOG.d("PIN access denied");
        // There is no request flag here, so each PIN refusal starts the check screen again.
        activity.startActivityForResult(PinActivity.createCheckPinIntent(activity), RequestCode.VALIDATE_PIN.id());
    }

    @Override
    public void onPermissionDenied(List<Permission> permissions) {
        // After the first request, later permission refusals do nothing until resetRequests runs.
        if (permissionsRequested) {
            return;
        }
        permissionsRequested = true;
        folderCallback.showPermissions(permissions);
    }

    @Override
    public void onFolderAccessDenied(MailBoxFolder folder) {
        LOG.d("Folder access denied");
        // A folder refusal is never retried from this class: the events are cancelled first, and
        // then the folder is handed on.
        accessProcessor.cancel();
        folderCallback.showFolder(folder);
    }

    private final AccountManagerCallback<Bundle> signInCallback = new AccountManagerCallback<Bundle>() {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            // The flag and the loading view are cleared before the retry, so a refusal raised by
            // the retried events can start a new sign-in instead of being dropped.
            signInRequested = false;
            folderCallback.hideLoading();
            boolean signedIn;
            try {
                // A non-null bundle counts as signed in. Any exception from getResult, such as the
                // user cancelling, counts as turned down.
                signedIn = future.getResult() != null;
            } catch (Exception e) {
                LOG.d("Sign-in turned down: " + e.getMessage());
                signedIn = false;
            }
            if (signedIn) {
                accessProcessor.retry();
            } else {
                accessProcessor.cancel();
            }
        }
    };
}
