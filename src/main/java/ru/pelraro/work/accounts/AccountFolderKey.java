/*
 * An immutable pair of login and folder id. LoadAccountItemsCommand looks up each folder row by
 * both values together.
 */
package ru.pelraro.work.accounts;

/**
 * An account together with the folder to show for it.
 */
public final class AccountFolderKey {

    private final String login;
    private final long folderId;

    public AccountFolderKey(String login, long folderId) {
        this.login = login;
        this.folderId = folderId;
    }

    public String getLogin() {
        return login;
    }

    public long getFolderId() {
        return folderId;
    }
}
