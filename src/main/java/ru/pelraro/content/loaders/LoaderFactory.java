/*
 * Hands out mail list repositories that share the one ContentServiceDelegate given at
 * construction: by thread, by folder (local-only, active account or a named account) and by
 * search. Each call makes a new instance, so callers share nothing but the delegate.
 */
package ru.pelraro.content.loaders;

import android.app.Application;

import java.util.List;

import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.logic.content.ListItem;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.logic.content.impl.ContentServiceDelegate;
import ru.pelraro.model.repository.MailEntityRepository;

/**
 * Makes the sources of the mail lists that the data manager's use cases show: a folder, a thread,
 * a search. Each reads the stored mails and loads more through the mail list commands run by the
 * data manager.
 */
public class LoaderFactory {

    private final ContentServiceDelegate mService;

    /** The repositories reach the data manager only through the delegate. */
    public LoaderFactory(Application application, CommonDataManager dataManager, ContentServiceDelegate service) {
        mService = service;
    }

    /** The mails of a thread, by thread id. */
    public MailEntityRepository<String, List<ListItem<?>>> createThreadLoader() {
        return new ThreadMailsRepository(mService);
    }

    /** The mails of a folder for an account that reads local mail only: the server is never asked. */
    public MailEntityRepository<Long, List<ListItem<?>>> createLimitedFolderLoader() {
        // With localOnly true, every load and refresh reads stored mail locally and skips sending
        // pending changes.
        return new FolderMailsRepository(mService, true, null);
    }

    /** The mails of a folder of the active account, by folder id. */
    public MailEntityRepository<Long, List<ListItem<?>>> createFolderLoader() {
        return new FolderMailsRepository(mService, false, null);
    }

    /** The mails of a folder of the given account, by folder id. */
    public MailEntityRepository<Long, List<ListItem<?>>> createFolderLoader(String login) {
        // A null login behaves like the no-argument overload, because the repository then asks the
        // delegate for the active account's ops.
        return new FolderMailsRepository(mService, false, login);
    }

    /** The mails that match a search. */
    public MailEntityRepository<MailboxSearch, List<ListItem<?>>> createSearchLoader() {
        // Searches always use the active account and may reach the server.
        return new SearchMailsRepository(mService);
    }
}
