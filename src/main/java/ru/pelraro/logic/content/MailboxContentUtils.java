/*
 * Forwards to MailboxContextUtils, so login and folder come out exactly as for folder commands.
 * The login is the profile's login, or null without a profile, and the folder is a FolderState of
 * the ops' folder id.
 */
package ru.pelraro.logic.content;

import ru.pelraro.serverapi.FolderState;

/**
 * The login and folder of an account's content ops, for requests made outside the data manager.
 */
public final class MailboxContentUtils {

    private MailboxContentUtils() {
    }

    public static String getLogin(MailboxContentOps ops) {
        return MailboxContextUtils.getAccount(ops);
    }

    public static FolderState getFolderState(MailboxContentOps ops) {
        return MailboxContextUtils.getFolderState(ops);
    }
}
