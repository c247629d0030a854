/*
 * The group starts with one create FilterRequest, and onExecuteCommand grows the queue step by
 * step. An OK FilterRequest queues a FiltersRequest for the account's filters. An OK
 * FiltersRequest stores the list in filters and queues ReplaceFiltersDbCommand to write it to the
 * database. A failed FilterRequest only records its HTTP code, so no reload follows. Subclasses
 * use the protected constructor and queue their own first command, but keep this chaining; filters
 * and errorCode are volatile because callers read them after the run.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import org.json.JSONException;

import java.util.Collections;
import java.util.List;

import ru.pelraro.data.entities.Filter;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;

/**
 * Creates a mail filter on the server, then reloads the account's filters and stores them. The
 * result is the create request's status; after success getFilters() holds the account's filters.
 */
public class CreateFilterCommand extends MailServerCommandGroup {

    private final Context context;
    private final String login;
    /**
     * Empty until a reload succeeds, so callers see no filters after a failure.
     */
    private volatile List<Filter> filters = Collections.emptyList();
    /**
     * Stays 0 until a filter request fails; FilterRequest.errorCode returns 0 when no code can be
     * found, so both checks below are then false.
     */
    private volatile int errorCode;

    public CreateFilterCommand(Context context, MailboxContentOps ops, FilterParameters params) {
        this(context, ops);
        // A plain create moves mail into the folder chosen in the filter parameters.
        addCommand(new FilterRequest(context, new FilterRequest.Params(login, params, params.getMoveFolderId()), false));
    }

    /**
     * A group whose commands the subclass adds.
     */
    protected CreateFilterCommand(Context context, MailboxContentOps ops) {
        super(context, FilterRequest.class, ops.getProfile().getLogin(), null);
        this.context = context;
        this.login = ops.getProfile().getLogin();
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public boolean isNameConflict() {
        return errorCode == FilterRequest.CODE_NAME_CONFLICT;
    }

    public boolean isInvalidCondition() {
        return errorCode == FilterRequest.CODE_INVALID_CONDITION;
    }

    protected Context getContext() {
        return context;
    }

    protected String getLogin() {
        return login;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        // Also matches FilterRequest subclasses, so edits chain into the same reload.
        if (command instanceof FilterRequest) {
            if (result instanceof CommandStatus.OK) {
                addCommand(new SyncFiltersCommand.FiltersRequest(context, new ru.pelraro.serverapi.ServerCommandEmailParams(login, null)));
            } else {
                // For a server answer of 409, isNameConflict() then returns true; for 422,
                // isInvalidCondition().
                errorCode = FilterRequest.errorCode(result);
            }
        } else if (command instanceof SyncFiltersCommand.FiltersRequest && result instanceof CommandStatus.OK) {
            // The FiltersRequest's OK data is cast to a list of filters without a check.
            filters = (List<Filter>) ((CommandStatus.OK<?>) result).getData();
            // filters is set before the database write runs, so getFilters() can already return
            // the list if storing it fails.
            addCommand(new SyncFiltersCommand.ReplaceFiltersDbCommand(context, login, filters));
        }
        return result;
    }
}
