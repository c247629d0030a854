/*
 * Posts the form's fields to the sign-up path. On success it pairs the address the server returns
 * with the password taken from the form. Failed answers go through formErrors before the parent's
 * generic handling; RegistrationByPhoneCmd uses the same helper. Subclasses pass their own Params
 * subclass to the protected constructor to add POST fields while keeping the path, parsing and
 * error handling.
 */
package ru.pelraro.registration.request;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.pelraro.auth.request.RegistrationResult;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.registration.ui.AccountData;
import ru.pelraro.registration.ui.ErrorValue;
import ru.pelraro.serverapi.ServerApiCommand;

/**
 * Creates the mailbox of the filled registration form on the server. The new account is the
 * result; an answer with the form's errors ({"errors": [{"field", "message"}]}) is an ERROR with
 * their list.
 */
public class SecretRegistrationCmd extends ServerApiCommand<SecretRegistrationCmd.Params, RegistrationResult> {

    public SecretRegistrationCmd(AccountData data, Context context) {
        this(context, new Params(data));
    }

    protected SecretRegistrationCmd(Context context, Params params) {
        super(context, params);
    }

    @Override
    protected String getPath() {
        return "api/v1/user/signup";
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected RegistrationResult onPostExecuteRequest(NetworkCommand.Response response) throws JSONException {
        JSONObject json = new JSONObject(response.getBody());
        // The address comes from the server's answer, but the password comes from this command's
        // Params, since the answer carries none. A body without "email" throws JSONException.
        return new RegistrationResult(json.getString("email"), getParams().password);
    }

    @Override
    protected CommandStatus<?> onResponseError(NetworkCommand.Response response) {
        CommandStatus<?> formErrors = formErrors(response);
        return formErrors != null ? formErrors : super.onResponseError(response);
    }

    /** The ERROR with the list of the form's errors that a refused sign-up's answer gives; null for another answer. */
    static CommandStatus<?> formErrors(NetworkCommand.Response response) {
        try {
            // A body that is not a JSON object, or that has no "errors" array, ends in null, so
            // the caller falls back to its own handling.
            JSONArray errors = new JSONObject(response.getBody()).optJSONArray("errors");
            if (errors != null) {
                List<ErrorValue> list = new ArrayList<>();
                for (int i = 0; i < errors.length(); i++) {
                    JSONObject error = errors.getJSONObject(i);
                    // A missing "field" gives a null field name. A missing "message" throws, and
                    // since the exception is caught below, the whole list is dropped, not just
                    // that entry.
                    list.add(new ErrorValue(error.optString("field", null), error.getString("message")));
                }
                // The list is returned even when empty, so an answer with "errors": [] is an ERROR
                // with no entries, not a fallback.
                return new CommandStatus.ERROR<>(list);
            }
        } catch (JSONException e) {
            // no error list: the status code is all there is
        }
        return null;
    }

    public static class Params {
        @Param(method = HttpMethod.POST, name = "email")
        private final String email;
        @Param(method = HttpMethod.POST, name = "password")
        private final String password;
        @Param(method = HttpMethod.POST, name = "name")
        private final String firstName;
        @Param(method = HttpMethod.POST, name = "surname")
        private final String lastName;
        @Param(method = HttpMethod.POST, name = "sex")
        private final String sex;
        @Param(method = HttpMethod.POST, name = "birthday")
        private final String birthday;

        public Params(AccountData data) {
            this.email = data.getEmail();
            this.password = data.getPassword();
            this.firstName = data.getFirstName();
            this.lastName = data.getLastName();
            // The enum name is lowercased with ROOT, so WOMAN becomes "woman" whatever the device
            // locale.
            this.sex = data.getSex() == null ? null : data.getSex().name().toLowerCase(Locale.ROOT);
            // Formatted as year-month-day with ROOT digits: 5 March 1990 becomes "1990-03-05". No
            // birthday sends null.
            this.birthday = data.getBirthday() == null ? null
                    : new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(data.getBirthday().getTime());
        }
    }
}
