/*
 * Wraps one account's ops and a context and offers checks. Each check either throws a specific
 * AccessibilityException or returns this, so callers chain the checks in the order they want them
 * run, and the first failing check ends the chain. The controller keeps no state between checks,
 * so it can be reused.
 */
package ru.pelraro.logic.content.impl;

import android.content.Context;

import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.AuthAccess;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.PermissionAccess;
import ru.pelraro.logic.content.PinAccess;
import ru.pelraro.pin.PinCodeManager;
import ru.pelraro.utils.ConnectionChecker;

/**
 * The access checks the data manager runs for one account's content ops before it reads or changes
 * the account's content. A check throws its AccessibilityException as soon as it fails, else it
 * returns the controller, so that checks chain: withAuth().withNetwork().withAccount().checkFolder(folder).
 */
public class AccessController {

    private final Context mContext;
    private final MailboxContentOps mOps;

    /** The checks need nothing of the data manager they are made for but the account's ops. */
    public AccessController(Context context, MailboxContentOps ops, CommonDataManager dataManager) {
        mContext = context;
        mOps = ops;
    }

    /** The account's content may be used now: it is signed in and the app is not locked by its PIN. */
    public AccessController checkAccess() throws AccessibilityException {
        // Auth is checked before the PIN, so an account that is both signed out and locked reports
        // the auth failure.
        return checkAuth().checkPin();
    }

    /** The account is signed in (see AuthAccess). */
    public AccessController checkAuth() throws AuthAccess.AuthAccessException {
        new AuthAccess(mContext, mOps).check();
        return this;
    }

    /**
     * An alias of checkAuth for chains written in the with style.
     */
    public AccessController withAuth() throws AuthAccess.AuthAccessException {
        return checkAuth();
    }

    /** A PIN that is set has been entered since the app started. */
    public AccessController checkPin() throws PinAccess.PinAccessException {
        // A new PinCodeManager is made for each check; nothing of it is kept.
        if (new PinCodeManager(mContext).isLocked()) {
            throw new PinAccess.PinAccessException("The app is locked by its PIN");
        }
        return this;
    }

    /** The device is online: the request goes to the server. */
    public AccessController withNetwork() throws AccessibilityException {
        // The only check here that throws the plain AccessibilityException rather than a subtype.
        if (!ConnectionChecker.isConnected(mContext)) {
            throw new AccessibilityException("No network connection");
        }
        return this;
    }

    /** An account is selected and it is still on the device. */
    public AccessController withAccount() throws AuthAccess.AuthAccessException {
        MailboxProfile profile = mOps.getProfile();
        // Fails both when no profile is selected and when the selected login is no longer active.
        // With no profile, the message reads "The account null is not on the device" and the
        // exception carries the null profile.
        if (profile == null || !ProfileSession.isAccountActive(mContext, profile.getLogin())) {
            throw new AuthAccess.AuthAccessException("The account " + (profile == null ? null : profile.getLogin())
                    + " is not on the device", profile);
        }
        return this;
    }

    /** The folder is not locked by its own password (a null folder is not known yet: nothing locks it). */
    public AccessController checkFolder(MailBoxFolder folder) throws FolderAccessException {
        if (folder != null && folder.isAccessRestricted()) {
            throw new FolderAccessException(folder);
        }
        return this;
    }

    public AccessController checkPermission(Permission permission) throws PermissionAccess.PermissionException {
        // The single-permission form; it delegates to the varargs check with a one-element array.
        return checkPermissions(permission);
    }

    /** Every permission is granted. */
    public AccessController checkPermissions(Permission... permissions) throws PermissionAccess.PermissionException {
        // Delegates to PermissionAccess, which receives the permissions exactly as given,
        // including an empty array.
        new PermissionAccess(mContext, permissions).check();
        return this;
    }

    /** The folder is locked by its own password: the user has to sign in to it first. */
    public static class FolderAccessException extends AccessibilityException {

        private static final long serialVersionUID = 3907457160398120734L;

        /**
         * Transient, so the folder is not serialized with the exception and getFolder returns null
         * after deserialization.
         */
        private final transient MailBoxFolder folder;

        public FolderAccessException(MailBoxFolder folder) {
            // The folder must not be null, because its id goes into the message.
            super("Access to folder " + folder.getId() + " is restricted");
            this.folder = folder;
        }

        public MailBoxFolder getFolder() {
            return folder;
        }
    }
}
