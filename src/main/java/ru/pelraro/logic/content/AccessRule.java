/*
 * Each rule is a singleton constant. isAllowed rejects a null profile and otherwise passes the
 * varargs array to isAllowedFor. AnyAccount allows every profile and ServerAccount every profile
 * whose transport is not IMAP, while the anonymous rules inspect their parameters. equals is not
 * overridden, so rules compare by identity, and toString gives only the name for logs. Adding a
 * rule means choosing a subclass, or writing isAllowedFor against a profile that is never null.
 */
package ru.pelraro.logic.content;

import android.content.Context;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * A feature or screen section that only some accounts may use. The account's profile decides:
 * accounts served by the mail server's own API (HTTP transport) have every feature, accounts
 * read over IMAP only those that work on plain mail. The data manager and the account's content
 * ops ask isAllowed with the active profile; P is the kind of extra parameter a rule takes.
 */
public abstract class AccessRule<P> {

    /**
     * FAST_REPLY, ACCOUNT_CHOOSER, VIEW_ACCESS, MULTI_ACCOUNT and ACCOUNT_SWITCHER allow any
     * account that has a profile, and every ServerAccount rule refuses IMAP accounts. The type
     * argument only sets which params isAllowed accepts; none of these rules reads them.
     */
    public static final AccessRule<Context> FAST_REPLY = new AnyAccount<>("FAST_REPLY");
    public static final AccessRule<Context> SMART_REPLY = new ServerAccount<>("SMART_REPLY");
    public static final AccessRule<Context> VIDEOCALLS = new ServerAccount<>("VIDEOCALLS");
    public static final AccessRule<Context> CLEAN_MASTER = new ServerAccount<>("CLEAN_MASTER");
    public static final AccessRule<Context> COVID = new ServerAccount<>("COVID");
    public static final AccessRule<Context> FINES = new ServerAccount<>("FINES");
    public static final AccessRule<Context> MINIAPP = new ServerAccount<>("MINIAPP");
    public static final AccessRule<Context> ONLINE_BONUS = new ServerAccount<>("ONLINE_BONUS");
    public static final AccessRule<Context> LOGIN_AND_SECURITY = new ServerAccount<>("LOGIN_AND_SECURITY");
    public static final AccessRule<Context> PERSONAL_DATA = new ServerAccount<>("PERSONAL_DATA");
    public static final AccessRule<Context> ADDRESS_BOOK = new ServerAccount<>("ADDRESS_BOOK");
    public static final AccessRule<Context> RESTORE_BY_CODE = new ServerAccount<>("RESTORE_BY_CODE");
    public static final AccessRule<Context> SAVE_TO_CLOUD = new ServerAccount<>("SAVE_TO_CLOUD");
    public static final AccessRule<Context> ACCOUNT_DATA = new ServerAccount<>("ACCOUNT_DATA");
    public static final AccessRule<Context> NAVIGATION_ACCESS = new ServerAccount<>("NAVIGATION_ACCESS");
    public static final AccessRule<Context> ACCOUNT_CHOOSER = new AnyAccount<>("ACCOUNT_CHOOSER");
    public static final AccessRule<Context> VIEW_ACCESS = new AnyAccount<>("VIEW_ACCESS");
    /**
     * Rules typed Void take no extra parameters, so callers pass only the profile.
     */
    public static final AccessRule<Void> VIRTUAL_FOLDERS = new ServerAccount<>("VIRTUAL_FOLDERS");
    public static final AccessRule<Void> MULTI_ACCOUNT = new AnyAccount<>("MULTI_ACCOUNT");
    public static final AccessRule<Void> ACCOUNT_SWITCHER = new AnyAccount<>("ACCOUNT_SWITCHER");

    /** The account works in the reduced mode of an IMAP account: local folders only. */
    public static final AccessRule<Context> LIMITED_MODE = new AccessRule<Context>("LIMITED_MODE") {
        @Override
        protected boolean isAllowedFor(MailboxProfile profile, Context[] params) {
            // The exact reverse of isServerAccount: true only for IMAP.
            return profile.getTransportType() == MailboxProfile.TransportType.IMAP;
        }
    };

    /** The account has the portal (the data manager switches it off when a profile without it is selected): IMAP accounts have none. */
    public static final AccessRule<Context> PORTAL_ACCESS = new AccessRule<Context>("PORTAL_ACCESS") {
        @Override
        protected boolean isAllowedFor(MailboxProfile profile, Context[] params) {
            return isServerAccount(profile);
        }
    };

    /** Operations inside a folder: allowed for the account's real folders, not for virtual ones. */
    public static final AccessRule<FolderParam> FOLDER = new AccessRule<FolderParam>("FOLDER") {
        @Override
        protected boolean isAllowedFor(MailboxProfile profile, FolderParam[] params) {
            // Every folder must be real. One virtual id among several refuses the whole call, and
            // no FolderParam at all allows it.
            for (FolderParam param : params) {
                if (VirtualFoldersContainer.isVirtualFolderId(param.getFolderId())) {
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * Whether an operation on the selected mails must be confirmed first: the server unsubscribes
     * from newsletters along with the operation, so a selection with newsletters on a server
     * account asks before it runs.
     */
    public static final AccessRule<OperationConfirmParams> OPERATION_CONFIRM =
            new AccessRule<OperationConfirmParams>("OPERATION_CONFIRM") {
        @Override
        protected boolean isAllowedFor(MailboxProfile profile, OperationConfirmParams[] params) {
            // Accounts that are not server accounts never ask, even with newsletters selected.
            if (!isServerAccount(profile)) {
                return false;
            }
            // One newsletter is enough. For example, a server account with params (false, true)
            // returns true, while (false, false) or no params at all returns false.
            for (OperationConfirmParams param : params) {
                if (param.hasNewsletters()) {
                    return true;
                }
            }
            return false;
        }
    };

    private final String name;

    protected AccessRule(String name) {
        this.name = name;
    }

    /** False without a profile: no account, no feature. */
    @SafeVarargs
    public final boolean isAllowed(MailboxProfile profile, P... params) {
        // The null check comes first, so isAllowedFor implementations may assume a profile that is
        // not null.
        return profile != null && isAllowedFor(profile, params);
    }

    /**
     * params is the varargs array, which is empty when the caller passes no extras.
     */
    protected abstract boolean isAllowedFor(MailboxProfile profile, P[] params);

    @Override
    public String toString() {
        return "AccessRule{" + name + "}";
    }

    static boolean isServerAccount(MailboxProfile profile) {
        // Any transport value other than IMAP counts as a server account.
        return profile.getTransportType() != MailboxProfile.TransportType.IMAP;
    }

    /** The folder an operation is about (the caller's context is not needed to decide). */
    public static class FolderParam {
        private final long folderId;

        public FolderParam(Context context, long folderId) {
            this.folderId = folderId;
        }

        public long getFolderId() {
            return folderId;
        }
    }

    /** What the selection of an operation contains (the caller's context is not needed to decide). */
    public static class OperationConfirmParams {
        private final boolean hasNewsletters;

        public OperationConfirmParams(Context context, boolean hasNewsletters) {
            this.hasNewsletters = hasNewsletters;
        }

        public boolean hasNewsletters() {
            return hasNewsletters;
        }
    }

    private static class AnyAccount<P> extends AccessRule<P> {
        AnyAccount(String name) {
            super(name);
        }

        @Override
        protected boolean isAllowedFor(MailboxProfile profile, P[] params) {
            // The profile is known not to be null here, and its kind does not matter.
            return true;
        }
    }

    private static class ServerAccount<P> extends AccessRule<P> {
        ServerAccount(String name) {
            super(name);
        }

        @Override
        protected boolean isAllowedFor(MailboxProfile profile, P[] params) {
            // Uses the shared check, so these rules and PORTAL_ACCESS always agree on which
            // accounts are server accounts.
            return isServerAccount(profile);
        }
    }
}
