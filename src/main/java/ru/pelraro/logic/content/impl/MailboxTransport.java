/*
 * Supplies the commands the session's Transport role needs. For loading it gives a mailbox refresh
 * with default parameters. For removing an account it gives one CommandGroup of database commands.
 * It has no state, so ProfileSession shares a single instance across all sessions.
 */
package ru.pelraro.logic.content.impl;

import android.content.Context;

import java.util.Collections;

import ru.pelraro.data.cmd.database.ClearMailContentCmd;
import ru.pelraro.data.cmd.database.ClearMailItemsDbCommand;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.transport.Transport;
import ru.pelraro.logic.cmd.RefreshMailboxCommand;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.logic.content.RefreshParams;
import ru.pelraro.logic.sync.LoadAccountFoldersCommand;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandGroup;
import ru.pelraro.util.TimeProviderFactory;

/**
 * The transport of the accounts the data manager serves: the mail server's API for loading, the
 * database for what is stored on the device.
 */
class MailboxTransport implements Transport {

    @Override
    public Command<?, ?> createLoadMailboxCommand(Context context, MailboxContentOps ops) {
        // A new RefreshParams is made for each load, so no refresh options carry over between
        // loads.
        return new RefreshMailboxCommand(context, ops, new RefreshParams());
    }

    /** The account's message contents, messages and folders are deleted from the database. */
    @Override
    public Command<?, ?> createDeleteProfileCommand(Context context, MailboxProfile profile) {
        String login = profile.getLogin();
        // Commands are added in this order: message contents, then mail items (stamped with the
        // current time from the context's time provider), then the account's folders. The folders
        // are replaced with an empty list, which leaves none stored.
        CommandGroup group = new CommandGroup();
        group.addCommand(new ClearMailContentCmd(context, login));
        group.addCommand(new ClearMailItemsDbCommand(context, login, TimeProviderFactory.from(context).get()));
        group.addCommand(new LoadAccountFoldersCommand.ReplaceFoldersDbCommand(context, login,
                Collections.<MailBoxFolder>emptyList()));
        return group;
    }
}
