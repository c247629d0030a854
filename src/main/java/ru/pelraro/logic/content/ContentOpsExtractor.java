/*
 * Static helpers that read the account from a MailboxContentOps. Both call getProfile on the ops,
 * so a null ops throws a NullPointerException.
 */
package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * The account a command runs for, from the content ops it is given.
 */
public final class ContentOpsExtractor {

    private ContentOpsExtractor() {
    }

    public static MailboxProfile profileOf(MailboxContentOps ops) {
        return ops.getProfile();
    }

    /** The login of the ops' account, or null without one. */
    public static String loginOf(MailboxContentOps ops) {
        // A null profile gives null here instead of throwing.
        MailboxProfile profile = ops.getProfile();
        return profile == null ? null : profile.getLogin();
    }
}
