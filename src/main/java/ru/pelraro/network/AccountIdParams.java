/*
 * An immutable pair of a string id and a login, set once in the constructor; unlike
 * AccountBoundParams, the value is always a String.
 */
package ru.pelraro.network;

/**
 * The params of a request about one item (a message, a thread, ...) of one account, by id.
 */
public class AccountIdParams {

    private final String id;
    private final String login;

    public AccountIdParams(String id, String login) {
        this.id = id;
        this.login = login;
    }

    public String getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }
}
