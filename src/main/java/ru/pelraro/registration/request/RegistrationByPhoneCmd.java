/*
 * Posts the form's address, names, phone token and JWS to the phone sign-up path. Unlike
 * SecretRegistrationCmd it sends no password, sex or birthday, and its success handling comes from
 * AuthorizeRequestCommand. Failed answers are first tried as a form-error list through
 * SecretRegistrationCmd.formErrors.
 */
package ru.pelraro.registration.request;

import android.content.Context;

import ru.pelraro.auth.request.AuthorizeRequestCommand;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.NetworkCommand;
import ru.pelraro.network.Param;
import ru.pelraro.registration.ui.AccountData;

/**
 * Creates the mailbox of the form on the server for the phone that a phone check confirmed (its
 * token), with the device check (JWS) when there is one. The server gives the new mailbox its
 * password and signs it in (AuthData); an answer with the form's errors is an ERROR with their list.
 */
public class RegistrationByPhoneCmd extends AuthorizeRequestCommand<RegistrationByPhoneCmd.Params> {

    public RegistrationByPhoneCmd(Context context, AccountData data, String phoneToken) {
        super(context, new Params(data, phoneToken));
    }

    @Override
    protected String getPath() {
        return "api/v1/user/signup/phone";
    }

    @Override
    protected boolean isPost() {
        return true;
    }

    @Override
    protected CommandStatus<?> onResponseError(NetworkCommand.Response response) {
        CommandStatus<?> formErrors = SecretRegistrationCmd.formErrors(response);
        // When the body has no "errors" array, the parent's handling is used, so plain HTTP
        // failures keep their usual status.
        return formErrors != null ? formErrors : super.onResponseError(response);
    }

    public static class Params {
        @Param(method = HttpMethod.POST, name = "email")
        private final String email;
        @Param(method = HttpMethod.POST, name = "name")
        private final String firstName;
        @Param(method = HttpMethod.POST, name = "surname")
        private final String lastName;
        @Param(method = HttpMethod.POST, name = "phone_token")
        private final String phoneToken;
        @Param(method = HttpMethod.POST, name = "jws")
        private final String jwsVerification;

        Params(AccountData data, String phoneToken) {
            this.email = data.getEmail();
            this.firstName = data.getFirstName();
            this.lastName = data.getLastName();
            this.phoneToken = phoneToken;
            // The JWS is read here, at construction, so it must already be set on AccountData.
            // Without it the field stays null.
            this.jwsVerification = data.getJwsVerification();
        }
    }
}
