/*
 * Stateless helpers that read the ops at call time; MailboxContentUtils forwards to them.
 */
package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.serverapi.FolderState;

/**
 * The account and folder a folder command's server requests are made for, from the content ops
 * it runs with.
 */
public final class MailboxContextUtils {

    private MailboxContextUtils() {
    }

    /** The login of the ops' account, or null without one. */
    public static String getAccount(MailboxContentOps ops) {
        MailboxProfile profile = ops.getProfile();
        return profile == null ? null : profile.getLogin();
    }

    /** The folder the ops work in, as the server requests name it. */
    public static FolderState getFolderState(MailboxContentOps ops) {
        // Builds a new FolderState on every call, wrapping the ops' folder id. Nothing is cached,
        // so a change of folder shows in the next call.
        return new FolderState(ops.getFolderId());
    }
}
