/*
 * Each field is volatile, so a value set on one thread is seen by others. setProfile with a
 * non-null profile and setFolderId raise the sync flag, and only reset() or setProfile(null) clear
 * it. needsBackgroundSync also requires a profile. The transport and background policy are static
 * and stateless, so all sessions share them.
 */
package ru.pelraro.logic.content.impl;

import android.content.Context;
import android.text.TextUtils;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.transport.Transport;
import ru.pelraro.logic.content.AccessRule;
import ru.pelraro.logic.content.ContentRefresher;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.MailboxContext;

/**
 * The data manager's session of one account: the account the user works with (or none yet), the
 * folder open in it, and the commands that load, refresh and remove its content. The data manager
 * keeps one for the active account and makes short-lived ones for requests about other accounts.
 * A session that the user moved in (to an account or a folder) asks for a background sync until it
 * is reset.
 */
public class ProfileSession implements MailboxContext {

    private static final Transport TRANSPORT = new MailboxTransport();
    private static final ContentRefresher BACKGROUND_POLICY = new FolderRefresher();

    private volatile MailboxProfile mProfile;
    /**
     * Every session starts in the inbox, and changing the profile does not move the folder back.
     */
    private volatile long mFolderId = MailBoxFolder.ID_INBOX;
    private volatile boolean mSyncPending;

    public ProfileSession(MailboxProfile profile) {
        mProfile = profile;
    }

    /** True while the account is on the device and its deletion has not started. */
    public static boolean isAccountActive(Context context, String login) {
        // A null or empty login counts as inactive without asking the account manager.
        return !TextUtils.isEmpty(login)
                && !MailboxProfile.isAccountDeleted(Authenticator.getAccountManager(context), login);
    }

    public void setProfile(MailboxProfile profile) {
        mProfile = profile;
        // Setting null clears any pending sync. A new profile asks for one even when the folder is
        // unchanged.
        mSyncPending = profile != null;
    }

    @Override
    public MailboxProfile getProfile() {
        return mProfile;
    }

    /** Selects the account by its login; the session keeps its profile when it is that account already. */
    public void setAccountName(String login) {
        MailboxProfile current = mProfile;
        // For example, with current login "a", the login "b" puts a new MailboxProfile("b") in
        // place and requests a sync. Login "a" again changes nothing and keeps the profile already
        // held.
        if (current == null || !TextUtils.equals(current.getLogin(), login)) {
            setProfile(new MailboxProfile(login));
        }
    }

    @Override
    public long getFolderId() {
        return mFolderId;
    }

    public void setFolderId(long folderId) {
        mFolderId = folderId;
        // Setting the folder that is already open still requests a sync.
        mSyncPending = true;
    }

    /** The session's ops: the session itself. */
    public MailboxContentOps getContentOps() {
        return this;
    }

    @Override
    public Transport getCommandFactory() {
        return TRANSPORT;
    }

    @Override
    public ContentRefresher getBackgroundPolicy() {
        return BACKGROUND_POLICY;
    }

    @Override
    public boolean needsBackgroundSync() {
        // For example, setFolderId on a session without a profile raises the flag, but no sync is
        // reported until a profile is set.
        return mSyncPending && mProfile != null;
    }

    /** Starts the session over: what it had to sync so far is taken as done. */
    @Override
    public void reset() {
        mSyncPending = false;
    }

    @Override
    public <P> boolean isAllowed(AccessRule<P> rule, P... params) {
        // The rule is checked against the profile as it is at call time, which may be null.
        return rule.isAllowed(getProfile(), params);
    }

    /**
     * The session holds no token of its own: null, so that the account's server requests use the
     * token stored for the account (see MailServerCommandGroup).
     */
    @Override
    public String getAuthToken() {
        return null;
    }
}
