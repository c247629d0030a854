package ru.pelraro.data.transport;

import android.content.Context;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;

/**
 * The way one account's content reaches its server and leaves the device (see
 * MailboxProfile.TransportType): the commands that load the account's mailbox and remove its stored
 * content. The account's content ops hand it out (getCommandFactory).
 */
public interface Transport {

    /** Loads the mailbox of the ops' account: its folder list, then its current folder's mails. */
    Command<?, ?> createLoadMailboxCommand(Context context, MailboxContentOps ops);

    /** Removes the stored mail content of an account that is logged out. */
    Command<?, ?> createDeleteProfileCommand(Context context, MailboxProfile profile);
}
