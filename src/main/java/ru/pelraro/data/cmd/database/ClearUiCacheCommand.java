/*
 * Runs on the "DATABASE" executor but works only on the in-memory UiObjectCache. For each kind it
 * first gathers the keys of the account's objects and removes them in a second loop, so the
 * collection from getAll is not changed while it is being iterated. The count is 1 for a found
 * profile plus the number of folders, messages and threads removed.
 */
package ru.pelraro.data.cmd.database;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cache.UiObjectCache;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandRunContext;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Removes an account's objects from the UI object cache: its profile, folders, messages and
 * threads. The result's data is the number of objects removed.
 */
public class ClearUiCacheCommand extends Command<String, CommandStatus<?>> {

    private final UiObjectCache cache;

    public ClearUiCacheCommand(UiObjectCache cache, String login) {
        super(login);
        this.cache = cache;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandRunContext runContext) {
        return runContext.getExecutor("DATABASE");
    }

    @Override
    protected CommandStatus<?> onExecute(CommandRunContext runContext) {
        String login = getParams();
        int removed = 0;
        // The profile is keyed by login, so it is checked directly instead of being found by a
        // scan.
        if (cache.get(MailboxProfile.class, login) != null) {
            cache.remove(MailboxProfile.class, login);
            removed++;
        }
        // Folders are removed by row id, so the row ids are what the second loop needs.
        List<Long> folders = new ArrayList<>();
        for (MailBoxFolder folder : cache.getAll(MailBoxFolder.class)) {
            // The login is the receiver of equals, so an object with a null account name is simply
            // skipped.
            if (login.equals(folder.getAccountName())) {
                folders.add(folder.getRowId());
            }
        }
        for (Long rowId : folders) {
            cache.remove(MailBoxFolder.class, rowId);
        }
        List<String> messages = new ArrayList<>();
        for (MailMessage message : cache.getAll(MailMessage.class)) {
            if (login.equals(message.getAccountName())) {
                messages.add(message.getId());
            }
        }
        for (String id : messages) {
            cache.remove(MailMessage.class, id);
        }
        List<String> threads = new ArrayList<>();
        for (MailThread thread : cache.getAll(MailThread.class)) {
            if (login.equals(thread.getAccountName())) {
                threads.add(thread.getId());
            }
        }
        for (String id : threads) {
            cache.remove(MailThread.class, id);
        }
        // For example, a profile, 2 folders, 5 messages and 1 thread give 1 + 2 + 5 + 1 = 9.
        removed += folders.size() + messages.size() + threads.size();
        return new CommandStatus.OK<>(removed);
    }
}
