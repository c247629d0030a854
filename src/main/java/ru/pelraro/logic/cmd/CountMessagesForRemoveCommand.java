/*
 * Runs on the "DATABASE" executor and answers with a single ORMLite count query. The constructor
 * fixes the account's login at creation time, so a later account switch does not change what is
 * counted. The Result hands back the selected ids and the spam flag unchanged along with the
 * count, so the caller has everything it needs to go on. Params fields are package-private and
 * read directly by onExecute.
 */
package ru.pelraro.logic.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.DbCommandHelper;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.content.MailboxContentOps;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

import static ru.pelraro.data.cmd.database.DbCommandHelper.arg;

/**
 * Before selected mails or threads are removed (or marked as spam), counts the stored mails of the
 * account that this touches: the mails with the selected ids and the mails of the selected
 * threads, in the given folders (in any folder when none are given). The OK status carries the
 * selection and the count.
 */
public class CountMessagesForRemoveCommand extends Command<CountMessagesForRemoveCommand.Params, CommandStatus<?>> {

    public static class Params {
        final String login;
        final List<String> ids;
        final List<String> folders;
        final boolean markAsSpam;

        Params(String login, List<String> ids, List<String> folders, boolean markAsSpam) {
            this.login = login;
            this.ids = ids;
            this.folders = folders;
            this.markAsSpam = markAsSpam;
        }
    }

    public static class Result {
        private final String[] ids;
        private final int count;
        private final boolean markAsSpam;

        public Result(String[] ids, int count, boolean markAsSpam) {
            this.ids = ids;
            this.count = count;
            this.markAsSpam = markAsSpam;
        }

        public String[] getIds() {
            return ids;
        }

        public int getCount() {
            return count;
        }

        public boolean isMarkAsSpam() {
            return markAsSpam;
        }
    }

    private final Context context;

    public CountMessagesForRemoveCommand(Context context, MailboxContentOps ops, List<String> ids, List<String> folders, boolean markAsSpam) {
        super(new Params(ops.getProfile().getLogin(), ids, folders, markAsSpam));
        this.context = context;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        Params params = getParams();
        // An empty selection is answered with count 0 without opening the database.
        String[] ids = params.ids.toArray(new String[0]);
        if (ids.length == 0) {
            return new CommandStatus.OK<>(new Result(ids, 0, params.markAsSpam));
        }
        try {
            Dao<MailMessage, String> dao = DbCommandHelper.getDao(context, MailMessage.class);
            QueryBuilder<MailMessage, String> query = dao.queryBuilder();
            query.setCountOf(true);
            // ORMLite's Where works like a stack: or(...) joins the two IN clauses, and and(2)
            // joins the last two clauses. The query so far reads account = ? AND (id IN (...) OR
            // thread IN (...)).
            Where<MailMessage, String> where = query.where();
            where.eq(MailMessage.COL_ACCOUNT, arg(params.login));
            where.or(where.in(MailMessage.COL_ID, args(params.ids)), where.in(MailMessage.COL_THREAD, args(params.ids)));
            where.and(2);
            List<Object> folders = folderArgs(params.folders);
            // Adds AND folder IN (...) only when at least one folder id parsed; otherwise mails in
            // all folders are counted.
            if (!folders.isEmpty()) {
                where.in(MailMessage.COL_FOLDER, folders);
                where.and(2);
            }
            // countOf returns a long, which is narrowed to int here.
            int count = (int) dao.countOf(query.prepare());
            return new CommandStatus.OK<>(new Result(ids, count, params.markAsSpam));
        } catch (SQLException e) {
            return new CommandStatus.ERROR<>(e);
        }
    }

    /**
     * Example: ["12", "abc"] yields one argument for folder 12, ["abc"] an empty list, and null
     * also an empty list.
     */
    private static List<Object> folderArgs(List<String> folders) {
        List<Object> args = new ArrayList<>();
        if (folders != null) {
            for (String folder : folders) {
                try {
                    args.add(arg(Long.parseLong(folder)));
                } catch (NumberFormatException e) {
                    // not a folder id: not a restriction
                }
            }
        }
        return args;
    }

    /**
     * One argument per value, in the same order, so the id and thread IN lists match the selection
     * exactly.
     */
    private static List<Object> args(List<String> values) {
        List<Object> args = new ArrayList<>(values.size());
        for (String value : values) {
            args.add(arg(value));
        }
        return args;
    }
}
