/*
 * Account-only params: the folder is always null, and the token sits beside the login for
 * ServerApiCommand's constructor to read.
 */
package ru.pelraro.serverapi;

/**
 * The params of a request that only needs the account: its login and auth token. The token goes
 * into the Authorization header (see ServerApiCommand).
 */
public class ServerCommandEmailParams extends RequestParams {

    private final String authToken;

    public ServerCommandEmailParams(String login, String authToken) {
        super(login, null);
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
