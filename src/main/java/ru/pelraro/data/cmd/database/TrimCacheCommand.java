/*
 * Walks four entity caches held by a MailCache and evicts every entry that does not belong to the
 * given login; it runs on the database executor. For each cache it first collects the ids to drop,
 * then removes them through removeAll. Each removeAll count is added to a running total, which
 * becomes the OK status data.
 */
package ru.pelraro.data.cmd.database;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cache.EntityCache;
import ru.pelraro.data.cache.MailCache;
import ru.pelraro.data.entities.Filter;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Trims the data manager's mail cache to the active account after a switch: the messages, threads,
 * thread list rows and filters of other accounts leave it. Accounts and folders of all accounts
 * stay, since the account and folder lists show them. The result's data is the number of entries
 * removed.
 */
public class TrimCacheCommand extends Command<String, CommandStatus<?>> {

    private final Application application;
    private final MailCache cache;

    public TrimCacheCommand(Application application, MailCache cache, String login) {
        super(login);
        this.application = application;
        this.cache = cache;
    }

    public Application getApplication() {
        return application;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        // login must not be null, because every filter below calls login.equals.
        String login = getParams();
        int removed = 0;
        // Ids are gathered first and removed after the loop, so no cache changes while its getAll
        // entries are being walked.
        List<String> messages = new ArrayList<>();
        for (MailMessage message : cache.getMessageCache().getAll()) {
            if (!login.equals(message.getAccountName())) {
                messages.add(message.getId());
            }
        }
        removed += removeAll(cache.getMessageCache(), messages);
        List<String> threads = new ArrayList<>();
        for (MailThread thread : cache.getThreadCache().getAll()) {
            if (!login.equals(thread.getAccountName())) {
                threads.add(thread.getId());
            }
        }
        removed += removeAll(cache.getThreadCache(), threads);
        List<Integer> representations = new ArrayList<>();
        for (MailThreadRepresentation representation : cache.getRepresentationCache().getAll()) {
            MailThread thread = representation.getMailThread();
            // A row whose thread is null has no account to compare, so it is evicted as well.
            if (thread == null || !login.equals(thread.getAccountName())) {
                representations.add(representation.getGeneratedId());
            }
        }
        removed += removeAll(cache.getRepresentationCache(), representations);
        List<Integer> filters = new ArrayList<>();
        for (Filter filter : cache.getFiltersCache().getAll()) {
            if (!login.equals(filter.getAccount())) {
                filters.add(filter.getGeneratedId());
            }
        }
        removed += removeAll(cache.getFiltersCache(), filters);
        return new CommandStatus.OK<>(removed);
    }

    /**
     * The count is the number of ids passed in, not a number reported by the cache, so an id the
     * cache no longer holds still adds one. For example, 3 foreign messages and 2 foreign filters
     * give a status of 5.
     */
    private static <ID> int removeAll(EntityCache<ID, ?> cache, List<ID> ids) {
        for (ID id : ids) {
            cache.remove(id);
        }
        return ids.size();
    }
}
