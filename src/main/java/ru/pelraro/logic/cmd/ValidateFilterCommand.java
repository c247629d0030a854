package ru.pelraro.logic.cmd;

import android.content.Context;

import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;

/**
 * Asks the server whether a filter could be created as it is (without creating it). The result is
 * the request's status: OK, or an error whose HTTP code tells what is wrong (see FilterRequest).
 */
public class ValidateFilterCommand extends MailServerCommandGroup {

    public ValidateFilterCommand(Context context, MailboxContentOps ops, FilterParameters params) {
        super(context, FilterRequest.class, ops.getProfile().getLogin(), null);
        addCommand(new FilterRequest(context, new FilterRequest.Params(ops.getProfile().getLogin(), params, params.getMoveFolderId()), true));
    }
}
