package ru.pelraro.logic.content;

import android.content.Context;

import ru.pelraro.mailbox.cmd.Command;

/**
 * Refreshes the content of an account from its server when the app goes to the background and the
 * account's content ops say they need it (MailboxContentOps.needsBackgroundSync).
 */
public interface ContentRefresher {

    /** The refresh of the folder the ops work in. */
    Command<?, ?> createCommand(Context context, MailboxContentOps ops);
}
