package ru.pelraro.logic.cmd.metathreads;

import android.content.Context;

import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.serverapi.MailServerCommandGroup;

/**
 * Switches the gathering of mails into meta threads on or off for the account on the server. The
 * result is the request's status.
 */
public class ChangeMetaThreadsCommand extends MailServerCommandGroup {

    public ChangeMetaThreadsCommand(Context context, MailboxContentOps ops, boolean enabled) {
        super(context, MetaThreadsRequest.class, ops.getProfile().getLogin(), null);
        addCommand(new MetaThreadsRequest(context, new MetaThreadsRequest.Params(ops.getProfile().getLogin(), enabled, null)));
    }
}
