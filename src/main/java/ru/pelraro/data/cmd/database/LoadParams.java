/*
 * Immutable pair of an entity id and an account login, used by load commands such as LoadThread to
 * find one row within an account.
 */
package ru.pelraro.data.cmd.database;

/** What a loading command reads: the entity with this id in this account. */
public class LoadParams<ID> {

    private final ID id;
    private final String login;

    public LoadParams(ID id, String login) {
        this.id = id;
        this.login = login;
    }

    public ID getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }
}
