/*
 * Builds a GET request from the form's login, domain, first and last name, plus an optional phone
 * token. It turns the JSON answer into a Result that holds the taken flag and the suggested
 * addresses. Params copies AccountData once, in its constructor, so later edits to the form need a
 * new command. CheckEmailCmd extends this class and reuses the whole request.
 */
package ru.pelraro.registration.request;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.registration.ui.AccountData;
import ru.pelraro.serverapi.ServerApiCommand;

/**
 * Asks the server for free addresses made of the new user's names (and login), at the form's
 * domain, and whether the address typed is taken already.
 */
public class GetAltEmailByNameCmd<P extends GetAltEmailByNameCmd.Params> extends ServerApiCommand<P, GetAltEmailByNameCmd.Result> {

    public GetAltEmailByNameCmd(Context context, P params) {
        super(context, params);
    }

    @Override
    protected String getPath() {
        return "api/v1/user/signup/alternatives";
    }

    /** The answer's JSON: {"exists": whether the address is taken, "alternatives": [free addresses]}. */
    @Override
    protected Result onPostExecuteRequest(NetworkCommand.Response response) throws JSONException {
        JSONObject json = new JSONObject(response.getBody());
        List<String> alternatives = new ArrayList<>();
        JSONArray list = json.optJSONArray("alternatives");
        // When the "alternatives" array is missing, the loop never runs and the list stays empty,
        // never null, so callers can iterate without checks.
        for (int i = 0; list != null && i < list.length(); i++) {
            alternatives.add(list.getString(i));
        }
        return new Result(json.optBoolean("exists", false), alternatives);
    }

    public static class Params {
        /**
         * Each Param field is sent as a query parameter under the given name. The phone token is
         * null unless the two-argument constructor was used.
         */
        @Param(method = HttpMethod.GET, name = "login")
        private final String login;
        @Param(method = HttpMethod.GET, name = "domain")
        private final String domain;
        @Param(method = HttpMethod.GET, name = "name")
        private final String firstName;
        @Param(method = HttpMethod.GET, name = "surname")
        private final String lastName;
        /** The token of the phone that a sign-up by phone confirmed; null for the others. */
        @Param(method = HttpMethod.GET, name = "phone_token")
        private final String phoneToken;

        public Params(AccountData data) {
            this(data, null);
        }

        /**
         * Copies the values the form holds now; the request never sees later edits.
         */
        public Params(AccountData data, String phoneToken) {
            this.login = data.getLogin();
            this.domain = data.getDomain();
            this.firstName = data.getFirstName();
            this.lastName = data.getLastName();
            this.phoneToken = phoneToken;
        }
    }

    public static class Result {
        private final boolean emailExist;
        private final List<String> alternatives;

        public Result(boolean emailExist, List<String> alternatives) {
            this.emailExist = emailExist;
            this.alternatives = alternatives;
        }

        public boolean isEmailExist() {
            return emailExist;
        }

        public List<String> getAlternatives() {
            return alternatives;
        }
    }
}
