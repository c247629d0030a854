/*
 * Stateless helpers that read the ops afresh on each call. getLogin returns the same value as
 * MailboxContextUtils.getAccount, and getAuthToken looks past MailboxContentOps to MailboxContext.
 */
package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * The login and auth token a server request is made with, from an account's content ops.
 */
public final class MailboxContextUtil {

    private MailboxContextUtil() {
    }

    /** The login of the ops' account, or null without one. */
    public static String getLogin(MailboxContentOps ops) {
        MailboxProfile profile = ops.getProfile();
        return profile == null ? null : profile.getLogin();
    }

    /**
     * The auth token of a mailbox context; null for other ops, which lets the server command
     * group read the account's stored token itself.
     */
    public static String getAuthToken(MailboxContentOps ops) {
        // Ops that are not a MailboxContext have no token to give, so the cast happens only after
        // instanceof passes.
        return ops instanceof MailboxContext ? ((MailboxContext) ops).getAuthToken() : null;
    }
}
