/*
 * Decides at construction which request to add, so a configuration change made later does not
 * affect a command already built. The group holds only that one request and is given no result
 * command class.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import ru.pelraro.config.ConfigurationRepository;
import ru.pelraro.data.cmd.server.GetUserDataCommand;
import ru.pelraro.data.cmd.server.GolangGetUserDataCommand;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.serverapi.MailServerCommandGroup;

/**
 * Loads the account's user data (name, avatar, phone, ...) from the server, through the newer
 * user data service when the configuration switches it on. The result is the request's status,
 * OK with the UserData.
 */
public class LoadUserDataCommand extends MailServerCommandGroup {

    public LoadUserDataCommand(Context context, MailboxContentOps ops) {
        super(context, null, ops.getProfile().getLogin(), null);
        // The flag is read once, here. true adds the Golang request and false the older one; both
        // are built from the same ops.
        if (ConfigurationRepository.from(context).getConfiguration().isGolangUserDataEnabled()) {
            addCommand(new GolangGetUserDataCommand(context, new GolangGetUserDataCommand.Params(ops)));
        } else {
            addCommand(new GetUserDataCommand(context, new GetUserDataCommand.Params(ops)));
        }
    }
}
