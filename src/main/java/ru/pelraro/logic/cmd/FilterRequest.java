/*
 * Params turns a FilterParameters into POST fields through the @Param annotations, with the target
 * folder passed in separately so callers can choose it. The response body is ignored and a
 * successful request carries only an EmptyResult. The static errorCode() helper is how
 * CreateFilterCommand turns a failed status into the HTTP code it compares with CODE_NAME_CONFLICT
 * and CODE_INVALID_CONDITION.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;
import android.text.TextUtils;

import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.EmptyResult;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;
import ru.pelraro.serverapi.ServerError;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;

/**
 * Sends a mail filter to the server: to create it ("api/v1/filters/create") or only to check it
 * ("api/v1/filters/validate"). The server answers 409 when the filter conflicts with an existing
 * one and 422 when its condition is not valid.
 */
public class FilterRequest extends ServerApiCommand<FilterRequest.Params, EmptyResult> {

    public static final int CODE_NAME_CONFLICT = 409;
    public static final int CODE_INVALID_CONDITION = 422;

    public static class Params extends ServerCommandEmailParams {
        @Param(method = HttpMethod.POST, name = "senders")
        private final String senders;
        @Param(method = HttpMethod.POST, name = "folder_id")
        private final long folderId;
        @Param(method = HttpMethod.POST, name = "mark_read")
        private final boolean markRead;
        @Param(method = HttpMethod.POST, name = "apply_to_folder")
        private final Long applyToFolderId;

        public Params(String login, FilterParameters filter, long folderId) {
            super(login, null);
            this.senders = TextUtils.join(",", filter.getFromEmails());
            // Taken from the caller, not from the filter, so CreateFilterWithFolderCommand can put
            // in the id of a folder it has just created.
            this.folderId = folderId;
            this.markRead = filter.isMarkAsRead();
            this.applyToFolderId = filter.getApplyToFolderId();
        }
    }

    private final boolean validateOnly;

    public FilterRequest(Context context, Params params, boolean validateOnly) {
        super(context, params);
        this.validateOnly = validateOnly;
    }

    @Override
    protected String getPath() {
        return validateOnly ? "api/v1/filters/validate" : "api/v1/filters/create";
    }

    @Override
    protected EmptyResult onPostExecuteRequest(NetworkCommand.Response response) {
        return new EmptyResult();
    }

    /**
     * The HTTP code of a failed filter request, or 0.
     */
    public static int errorCode(Object status) {
        // Two shapes of failure are read: ERROR_WITH_STATUS_CODE whose data is an Integer (e.g.
        // 409), or any status whose data is a ServerError.Data with its code.
        if (status instanceof CommandStatus.ERROR_WITH_STATUS_CODE && ((CommandStatus<?>) status).getData() instanceof Integer) {
            return (Integer) ((CommandStatus<?>) status).getData();
        }
        if (status instanceof CommandStatus && ((CommandStatus<?>) status).getData() instanceof ServerError.Data) {
            return ((ServerError.Data) ((CommandStatus<?>) status).getData()).code;
        }
        // OK, null and other errors give 0, which matches neither conflict constant.
        return 0;
    }
}
