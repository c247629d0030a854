/*
 * The constructor queues only the server request. onExecuteCommand adds the database delete only
 * after that request returns OK, so the stored mails stay when the server refuses. The login and
 * folder id are held by the group and handed to both commands, so the request and the delete
 * always name the same account and folder.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import org.json.JSONException;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.EmptyResult;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.MailServerCommandGroup;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.serverapi.ServerCommandEmailParams;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Empties a folder: the server removes all of the folder's mails, then the stored mails of the
 * folder are deleted. The group's result is the server request's status.
 */
public class RemoveFolderMailItems extends MailServerCommandGroup {

    private final Context context;
    private final String login;
    private final long folderId;

    public RemoveFolderMailItems(Context context, MailboxContentOps ops, long folderId) {
        super(context, ClearFolderRequest.class, ops.getProfile().getLogin(), null);
        this.context = context;
        // The login is read once and kept, so the later delete uses the same account string as the
        // request.
        this.login = ops.getProfile().getLogin();
        this.folderId = folderId;
        addCommand(new ClearFolderRequest(context, new ClearFolderRequest.Params(folderId, login)));
    }

    @Override
    protected <T> T onExecuteCommand(Command<?, T> command, CommandRunContext runContext) throws JSONException {
        T result = super.onExecuteCommand(command, runContext);
        // Only a successful clear triggers the local delete. Any other status leaves the stored
        // mails as they are and is returned unchanged.
        if (command instanceof ClearFolderRequest && result instanceof CommandStatus.OK) {
            addCommand(new DeleteFolderMailsDbCommand(context, login, folderId));
        }
        return result;
    }

    public static class ClearFolderRequest extends ServerApiCommand<ClearFolderRequest.Params, EmptyResult> {

        public static class Params extends ServerCommandEmailParams {
            /**
             * Sent as the POST parameter id; the login goes through the ServerCommandEmailParams
             * base.
             */
            @Param(method = HttpMethod.POST, name = "id")
            private final long folderId;

            public Params(long folderId, String login) {
                super(login, null);
                this.folderId = folderId;
            }
        }

        public ClearFolderRequest(Context context, Params params) {
            super(context, params);
        }

        @Override
        protected String getPath() {
            return "api/v1/folders/clear";
        }

        @Override
        protected EmptyResult onPostExecuteRequest(NetworkCommand.Response response) {
            // The body of the reply is not read; the result carries no data.
            return new EmptyResult();
        }
    }

    /**
     * Deletes the stored mails of one folder of an account; the count is the mails deleted.
     */
    public static class DeleteFolderMailsDbCommand extends DatabaseCommandBase<Long, MailMessage, String> {

        private final String login;

        public DeleteFolderMailsDbCommand(Context context, String login, long folderId) {
            // The folder id becomes the command's params and is read back with getParams in
            // request.
            super(context, MailMessage.class, folderId);
            this.login = login;
        }

        @Override
        protected SendersResult<MailMessage, String> request(Dao<MailMessage, String> dao) throws SQLException {
            DeleteBuilder<MailMessage, String> delete = dao.deleteBuilder();
            // Matching on account and folder together means a folder with the same id in another
            // account keeps its mails.
            delete.where().eq(MailMessage.COL_ACCOUNT, arg(login)).and().eq(MailMessage.COL_FOLDER, arg(getParams()));
            int count = delete.delete();
            // Rows removed by a DeleteBuilder are not dropped from the DAO's object cache, so
            // clearing it keeps deleted MailMessage objects from being handed out later.
            dao.clearObjectCache();
            // The count of deleted rows is wrapped as the result; it is zero when the folder held
            // no stored mails.
            return DbCommandHelper.ofCount(count);
        }
    }
}
