/*
 * Gates access events on the screen's lifecycle. onPostResume marks the screen resumed and runs
 * the check; a passing check sets mAccessGranted and attaches the processor, and onPause detaches
 * it again. Refusals arrive through the AccessCallBack methods, each guarded by its own request
 * flag so that repeated refusals start only one request. Sign-in goes through the account manager
 * and mSignInCallback, the PIN through PinActivity for a result, and permissions through the
 * platform request; their results either retry or cancel the processor's events, and a folder
 * refusal cancels at once.
 */
package ru.pelraro.ui;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.util.List;
import java.util.function.Supplier;

import ru.pelraro.auth.AccountManager2;
import ru.pelraro.auth.Authenticator;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.AccessCallBack;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.AccessEvent;
import ru.pelraro.logic.content.AccessProcessor;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.ContentStorage;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.pin.PinActivity;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

/**
 * The base of the app's screens that work on mail content through access events. Events handed to
 * {@link #runAccessEvent} run through the screen's {@link AccessProcessor}: at once while the
 * screen is resumed and its access check has passed, otherwise when that is the case again.
 * After each resume the screen checks its access ({@link #performAccessCheck()}, by default that
 * the current account is signed in); once it passes, {@link #onPostResumeAccess()} runs the
 * waiting events. When a check refuses access the screen asks the user to sign in (again) or to
 * grant the permissions, and runs the refused events again once the user has; if the user turns
 * the sign-in down, the events are cancelled and the screen closes, unless its own check had
 * passed and the events handle that themselves.
 */
@LogConfig(logLevel = Level.D, logTag = "AccessActivity")
public abstract class AccessActivity extends AppCompatActivity implements AccessCallBack {

    private static final Log LOG = Log.getLog(AccessActivity.class);

    /**
     * Key of the current account's login in the default shared preferences; it is package-visible,
     * so other classes of this package can read the same key.
     */
    static final String PREF_KEY_CURRENT_ACCOUNT = "cur_account_login";
    private static final String AUTH_TOKEN_TYPE = "ru.pelraro";
    /**
     * Request code of the permission request; onRequestPermissionsResult ignores results with any
     * other code.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 0x5a1;

    /**
     * One processor for the activity's whole life; runAccessEvent, the hosted storages and
     * getAccessProcessor all use this instance.
     */
    private final AccessProcessor mAccessProcessor = new AccessProcessor();
    private final ActivityAccessOwner mAccessOwner = new ActivityAccessOwner(this);
    /**
     * True only between onPostResume and onPause; canAccess and onSignInFinished read it.
     */
    private boolean mResumed;
    /**
     * Result of the last access check; onSignInFinished uses it to decide whether a turned-down
     * sign-in closes the screen.
     */
    private boolean mAccessGranted;
    /**
     * Each request flag is set when its request starts and cleared when its result arrives, so a
     * refusal that comes while that request is open is dropped instead of starting a second one.
     */
    private boolean mSignInRequested;
    private boolean mPermissionsRequested;
    private boolean mPinRequested;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Set before checkAccess, so canAccess already answers true for this screen during the
        // check and the attach that follows it.
        mResumed = true;
        checkAccess();
    }

    @Override
    protected void onPause() {
        // Cleared before detaching, so canAccess answers false from here on; the next resume's
        // check has to attach the processor again.
        mResumed = false;
        mAccessProcessor.detach();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // From here on getLifecycleActivity returns null to any event that still holds
        // mAccessOwner.
        mAccessOwner.clear();
        super.onDestroy();
    }

    /**
     * A refused check leaves the processor unattached, and its request is already under way
     * because performAccessCheck reports the refusal before throwing. Example: with no stored
     * login, onAuthAccessDenied(null) starts addAccount, the exception sets mAccessGranted to
     * false, and onPostResumeAccess is skipped.
     */
    private void checkAccess() {
        onBeforeAccessCheck();
        try {
            performAccessCheck();
        } catch (AccessibilityException e) {
            LOG.d("Access check failed: " + e.getMessage());
            mAccessGranted = false;
            return;
        }
        mAccessGranted = true;
        // Reached only when performAccessCheck did not throw; a subclass that overrides
        // onPostResumeAccess without calling super leaves the processor unattached.
        onPostResumeAccess();
    }

    /** Called after each resume just before the access check. */
    protected void onBeforeAccessCheck() {
    }

    /**
     * Throws when the screen may not show content now; before throwing it tells the screen what
     * the refusal asks for. By default the current account must be signed in.
     */
    protected void performAccessCheck() throws AccessibilityException {
        String login = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_KEY_CURRENT_ACCOUNT, null);
        // A null login means no account is chosen, and the null profile makes onAuthAccessDenied
        // add an account instead of updating one.
        if (login == null) {
            onAuthAccessDenied(null);
            throw new AccessibilityException("No current account");
        }
        if (MailboxProfile.isUnauthorized(login, Authenticator.getAccountManager(this))) {
            onAuthAccessDenied(new MailboxProfile(login));
            throw new AccessibilityException("The current account is not signed in");
        }
    }

    /** The access check after a resume has passed: the events that waited run now. */
    public void onPostResumeAccess() {
        mAccessProcessor.attach(this, this);
    }

    /** Whether access events can run for {@code activity} now: it is resumed and not finishing. */
    public boolean canAccess(Activity activity) {
        // Tests the given activity, not this one: any activity that is not an AccessActivity gives
        // false, and an AccessActivity counts only between onPostResume and onPause while it is
        // not finishing.
        return activity instanceof AccessActivity && ((AccessActivity) activity).mResumed && !activity.isFinishing();
    }

    public AccessOwner getAccessOwner() {
        return mAccessOwner;
    }

    /** The processor that runs the screen's access events. */
    public AccessProcessor getAccessProcessor() {
        return mAccessProcessor;
    }

    /** True while events that a check refused wait to run again. */
    public boolean hasPendingAccessEvents() {
        return mAccessProcessor.hasPendingEvents();
    }

    public void runAccessEvent(AccessEvent event) {
        mAccessProcessor.process(event);
    }

    public void runFragmentAccessEvent(AccessEvent event) {
        runAccessEvent(event);
    }

    /** The storage of the screens this activity hosts: their events run through it, {@code holder} answers refusals. */
    protected ContentStorage hostedContentStorage(Supplier<AccessCallBackHolder> holder) {
        // Each call builds a new storage, but all of them forward to this activity's single
        // processor through runFragmentAccessEvent; holder is asked again on every
        // getAccessCallBackHolder, so it may give a different holder each time.
        return new ContentStorage() {
            @Override
            public void process(AccessEvent event) {
                runFragmentAccessEvent(event);
            }

            @Override
            public boolean hasPendingAccess() {
                return hasPendingAccessEvents();
            }

            @Override
            public AccessCallBackHolder getAccessCallBackHolder() {
                return holder.get();
            }
        };
    }

    /**
     * Asks the account manager to sign {@code profile} in again, or to add an account when there
     * is none ({@code profile} null).
     */
    @Override
    public void onAuthAccessDenied(MailboxProfile profile) {
        // A second refusal while a sign-in is open is dropped, e.g. a check that refuses again on
        // the next resume before the callback has run, so only one sign-in flow starts.
        if (mSignInRequested) {
            return;
        }
        mSignInRequested = true;
        AccountManager2 accountManager = Authenticator.getAccountManager(this);
        // A null profile means no current account, so addAccount; otherwise updateCredentials
        // signs the existing account in again. Both end in mSignInCallback.
        if (profile == null) {
            accountManager.addAccount(MailboxProfile.ACCOUNT_TYPE, AUTH_TOKEN_TYPE, null, null, this, mSignInCallback, null);
        } else {
            accountManager.updateCredentials(profile.getAccount(), AUTH_TOKEN_TYPE, null, this, mSignInCallback, null);
        }
    }

    /** Asks for the app's PIN; the refused events run again once the right one is entered. */
    @Override
    public void onPinAccessDenied() {
        LOG.d("PIN access denied");
        if (mPinRequested) {
            return;
        }
        mPinRequested = true;
        startActivityForResult(PinActivity.createCheckPinIntent(this), RequestCode.VALIDATE_PIN.id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RequestCode.VALIDATE_PIN.id()) {
            return;
        }
        mPinRequested = false;
        // Only RESULT_OK retries; any other code, including the user backing out, cancels the
        // waiting events.
        if (resultCode == RESULT_OK) {
            mAccessProcessor.retry();
        } else {
            mAccessProcessor.cancel();
        }
    }

    @Override
    public void onPermissionDenied(List<Permission> permissions) {
        if (mPermissionsRequested) {
            return;
        }
        mPermissionsRequested = true;
        ActivityCompat.requestPermissions(this, Permission.permissionsToNames(this, permissions), REQUEST_CODE_PERMISSIONS);
    }

    /** This build has no folder password screen: the refusal counts as turned down. */
    @Override
    public void onFolderAccessDenied(MailBoxFolder folder) {
        LOG.d("Folder access denied");
        mAccessProcessor.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        mPermissionsRequested = false;
        // Every permission must be granted: the first denied result cancels, e.g. one granted and
        // one denied cancels. An empty grantResults skips the loop and retries.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mAccessProcessor.cancel();
                return;
            }
        }
        mAccessProcessor.retry();
    }

    private void onSignInFinished(boolean signedIn) {
        // Cleared first, so a refusal during the new check can start another sign-in.
        mSignInRequested = false;
        if (signedIn) {
            if (mResumed) {
                checkAccess();
            }
        } else if (!mAccessProcessor.cancel() || !mAccessGranted) {
            finish();
        }
    }

    private final AccountManagerCallback<Bundle> mSignInCallback = new AccountManagerCallback<Bundle>() {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            boolean signedIn;
            try {
                // getResult throws when the flow was cancelled or failed, and any of the three
                // caught exceptions counts as not signed in.
                future.getResult();
                signedIn = true;
            } catch (OperationCanceledException | AuthenticatorException | IOException e) {
                LOG.d("Sign-in not done: " + e);
                signedIn = false;
            }
            onSignInFinished(signedIn);
        }
    };

    /**
     * Holds the activity in a non-final field so that clear can drop it; the activity creates the
     * only instance it hands out.
     */
    private static class ActivityAccessOwner implements AccessOwner {

        private FragmentActivity mActivity;

        ActivityAccessOwner(FragmentActivity activity) {
            mActivity = activity;
        }

        @Override
        public FragmentActivity getLifecycleActivity() {
            return mActivity;
        }

        void clear() {
            mActivity = null;
        }
    }
}
