/*
 * Performs the plain sign-up unchanged: the same path, POST, result parsing and form-error
 * handling. The only addition is the phone verification's login and token, sent as two more POST
 * fields.
 */
package ru.pelraro.registration.request;

import android.content.Context;

import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.registration.ui.AccountData;

/** The sign-up of the form confirmed by a verified phone: its verification login and token go along. */
public class GetMpopTokenByLibverifyTokenCommandGroup extends SecretRegistrationCmd {

    public GetMpopTokenByLibverifyTokenCommandGroup(Context context, AccountData data, String verifyLogin, String verifyToken) {
        super(context, new Params(data, verifyLogin, verifyToken));
    }

    static class Params extends SecretRegistrationCmd.Params {
        @Param(method = HttpMethod.POST, name = "verify_login")
        private final String verifyLogin;
        @Param(method = HttpMethod.POST, name = "verify_token")
        private final String verifyToken;

        /**
         * super(data) fills the common form fields, the password, sex and birthday included; the
         * two verification values come on top.
         */
        Params(AccountData data, String verifyLogin, String verifyToken) {
            super(data);
            this.verifyLogin = verifyLogin;
            this.verifyToken = verifyToken;
        }
    }
}
