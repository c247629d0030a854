/*
 * Keeps the session token beside the login and password that RegistrationResult holds, all taken
 * from one AuthData.
 */
package ru.pelraro.registration.ui;

import ru.pelraro.auth.request.AuthorizeRequestCommand;
import ru.pelraro.auth.request.RegistrationResult;

/** The mailbox that a sign-up created and signed in: its address, password and session token. */
public class RegistrationResultImpl extends RegistrationResult {

    private final String token;

    public RegistrationResultImpl(AuthorizeRequestCommand.AuthData data) {
        super(data.getLogin(), data.getPassword());
        // RegistrationResultVisitor passes on only the login and password, not this token.
        token = data.getToken();
    }

    public String getToken() {
        return token;
    }
}
