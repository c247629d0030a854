/*
 * Holds the folders of all accounts, keyed by row id, and answers lookups by folder id and account
 * with linear scans over a copy of all entries. The current account comes from a CurrentAccount
 * callback that is asked on each getById() call, so lookups follow account switches without being
 * told of them.
 */
package ru.pelraro.data.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * The folders of all accounts, by row id. Lookups by folder id need the account, since every
 * account has e.g. an inbox with id 0; getById() uses the current account.
 */
public class FoldersCache extends EntityCache<Long, MailBoxFolder> {

    /** Gives the login of the account now in use, or null. */
    public interface CurrentAccount {
        String getCurrentLogin();
    }

    public static final int CAPACITY = 2000;

    private final CurrentAccount currentAccount;

    public FoldersCache(CurrentAccount currentAccount) {
        super(MailBoxFolder.class, CAPACITY);
        this.currentAccount = currentAccount;
    }

    public synchronized MailBoxFolder get(long folderId, String login) {
        for (MailBoxFolder folder : getAll()) {
            // The row-id key does not help here, so each lookup scans all cached folders; a null
            // login never matches.
            if (folder.getId() != null && folder.getId() == folderId && folder.getAccountName() != null
                    && folder.getAccountName().equals(login)) {
                return folder;
            }
        }
        return null;
    }

    /** The folder with the id in the current account, or null. */
    public MailBoxFolder getById(long folderId) {
        // When CurrentAccount gives null, no folder matches and the result is null.
        return get(folderId, currentAccount.getCurrentLogin());
    }

    /** The folders of every account, in their order. */
    public List<MailBoxFolder> getFolders() {
        List<MailBoxFolder> folders = new ArrayList<>(getAll());
        // Sorts with MailBoxFolder's own ordering.
        Collections.sort(folders);
        return folders;
    }

    /** The folders of one account, in their order. */
    public List<MailBoxFolder> getFolders(String login) {
        List<MailBoxFolder> result = new ArrayList<>();
        // Filters the already sorted list, so each account's folders keep that ordering.
        for (MailBoxFolder folder : getFolders()) {
            if (login != null && login.equals(folder.getAccountName())) {
                result.add(folder);
            }
        }
        return result;
    }

    public boolean hasAccount(String login) {
        for (MailBoxFolder folder : getAll()) {
            if (login != null && login.equals(folder.getAccountName())) {
                return true;
            }
        }
        return false;
    }
}
