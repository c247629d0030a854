/*
 * Performs the plain sign-up unchanged except for one more POST field, the signup token of a
 * prepared signup. It is sent alongside the common form fields that super(data) fills.
 */
package ru.pelraro.registration.request;

import android.content.Context;

import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.registration.ui.AccountData;

/** The sign-up of the form confirmed by a signup token (of a prepared signup). */
public class SignUpWithCookie extends SecretRegistrationCmd {

    public SignUpWithCookie(Context context, AccountData data, String token) {
        super(context, new Params(data, token));
    }

    static class Params extends SecretRegistrationCmd.Params {
        @Param(method = HttpMethod.POST, name = "signup_token")
        private final String token;

        Params(AccountData data, String token) {
            super(data);
            this.token = token;
        }
    }
}
