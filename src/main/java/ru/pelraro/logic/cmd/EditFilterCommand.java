/*
 * Works entirely through CreateFilterCommand. EditRequest is a FilterRequest, so its OK result
 * triggers the same reload and store of the account's filters. Its failures set the same 409 and
 * 422 codes. It only adds the filter's id as a POST field and its own path, and it always passes
 * validateOnly false.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.network.Param;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;

/**
 * Changes a mail filter of the account on the server ("api/v1/filters/edit", the filter's id with
 * its new senders, folder and mark), then reloads and stores the account's filters, as creating one
 * does.
 */
public class EditFilterCommand extends CreateFilterCommand {

    public EditFilterCommand(Context context, MailboxContentOps ops, FilterParameters params, String id) {
        super(context, ops);
        addCommand(new EditRequest(context, new EditRequest.Params(getLogin(), params, id)));
    }

    static class EditRequest extends FilterRequest {

        static class Params extends FilterRequest.Params {
            /**
             * Sent as POST field "id" next to the inherited senders, folder_id, mark_read and
             * apply_to_folder fields.
             */
            @Param(method = HttpMethod.POST, name = "id")
            private final String id;

            Params(String login, FilterParameters filter, String id) {
                // The edited filter moves mail to the folder chosen in the filter parameters.
                super(login, filter, filter.getMoveFolderId());
                this.id = id;
            }
        }

        EditRequest(Context context, Params params) {
            super(context, params, false);
        }

        @Override
        protected String getPath() {
            return "api/v1/filters/edit";
        }
    }
}
