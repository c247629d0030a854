/*
 * Base for server commands whose response body is one JSON object describing a signed-in account.
 * Subclasses choose the parameter type P, while the shared post-execute step parses the body into
 * an AuthData value that is Serializable, so it can travel in bundles or intents.
 */
package ru.pelraro.auth.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

import ru.pelraro.network.NetworkCommand;
import ru.pelraro.serverapi.ServerApiCommand;

/**
 * A request whose answer signs an account in: the server answers with the account's address, its
 * password and the token of its session ({"email", "password", "token"}).
 */
public abstract class AuthorizeRequestCommand<P> extends ServerApiCommand<P, AuthorizeRequestCommand.AuthData> {

    protected AuthorizeRequestCommand(Context context, P params) {
        super(context, params);
    }

    @Override
    protected AuthData onPostExecuteRequest(NetworkCommand.Response response) throws JSONException {
        JSONObject json = new JSONObject(response.getBody());
        return new AuthData(json.getString("email"), json.getString("password"), json.optString("token", null));
    }

    /** The signed-in account: its address, password and session token. */
    public static class AuthData implements Serializable {
        /**
         * A fixed serial version keeps serialized copies readable while the fields stay the same.
         */
        private static final long serialVersionUID = 1L;

        private final String login;
        private final String password;
        private final String token;

        public AuthData(String login, String password, String token) {
            this.login = login;
            this.password = password;
            this.token = token;
        }

        public String getLogin() {
            return login;
        }

        public String getPassword() {
            return password;
        }

        public String getToken() {
            return token;
        }
    }
}
