/*
 * Reads the stored VK auth data once, when the command is constructed, and posts its access token
 * and user id to the prepare path. The answer is parsed into a Serializable Response: the signup
 * token, a map of profile fields already known, and the social-login flag. A later change to
 * SignupStorage needs a new command.
 */
package ru.pelraro.registration.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import ru.pelraro.auth.signup.SignupStorage;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.serverapi.ServerApiCommand;
import ru.pelraro.vkauth.VkIdMessages;

/**
 * Prepares a signup with the VK account whose auth data SignupStorage holds: the server answers
 * with the signup's token, the profile fields it already knows from the VK account and whether
 * the account came from a social login.
 */
public class SignupPrepareRequest extends ServerApiCommand<SignupPrepareRequest.Params, SignupPrepareRequest.Response> {

    public SignupPrepareRequest(Context context) {
        // The auth data is taken from SignupStorage at construction, not at execution.
        super(context, new Params(SignupStorage.getAuthData()));
    }

    @Override
    protected String getPath() {
        return "api/v1/user/signup/prepare";
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    /** The answer's JSON: {"body": {"signup_token", "known_fields": {name: value}, "after_social_login"}}. */
    @Override
    protected Response onPostExecuteRequest(NetworkCommand.Response response) throws JSONException {
        JSONObject json = new JSONObject(response.getBody());
        // The payload is accepted both wrapped in "body" and at the top level:
        // {"signup_token":"t"} parses the same as {"body":{"signup_token":"t"}}.
        JSONObject body = json.has("body") ? json.getJSONObject("body") : json;
        HashMap<String, String> knownFields = new HashMap<>();
        JSONObject fields = body.optJSONObject("known_fields");
        // A missing "known_fields", or one that isn't an object, leaves the map empty rather than
        // failing.
        if (fields != null) {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                knownFields.put(key, fields.getString(key));
            }
        }
        // The token is required, so a missing signup_token throws JSONException. A missing flag
        // means false.
        return new Response(body.getString("signup_token"), knownFields, body.optBoolean("after_social_login", false));
    }

    /** The VK account to sign up with. */
    public static class Params {
        @Param(method = HttpMethod.POST, name = "vk_access_token")
        private final String accessToken;
        @Param(method = HttpMethod.POST, name = "vk_user_id")
        private final Long userId;

        Params(VkIdMessages.AuthData authData) {
            // When no auth data is stored, both fields are null and construction still succeeds.
            this.accessToken = authData == null ? null : authData.getAccessToken();
            this.userId = authData == null ? null : authData.getUserId();
        }
    }

    public static class Response implements Serializable {
        private final String signupToken;
        /**
         * Declared as HashMap, a Serializable type, to match the Serializable Response.
         */
        private final HashMap<String, String> knownFields;
        private final boolean afterSocialLogin;

        public Response(String signupToken, HashMap<String, String> knownFields, boolean afterSocialLogin) {
            this.signupToken = signupToken;
            this.knownFields = knownFields;
            this.afterSocialLogin = afterSocialLogin;
        }

        public String getSignupToken() {
            return signupToken;
        }

        /** The profile fields (name to value) that the server knows already. */
        public HashMap<String, String> getKnownFields() {
            return knownFields;
        }

        public boolean getAfterSocialLogin() {
            return afterSocialLogin;
        }
    }
}
