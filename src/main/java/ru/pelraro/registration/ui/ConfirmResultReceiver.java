/*
 * RegistrationConfirmActivity implements this, and RegistrationResultVisitor calls its success
 * method with the created login and password.
 */
package ru.pelraro.registration.ui;

import java.util.List;

/** Gets the end of a sign-up confirmation: the new account, or the errors (null when none are known). */
public interface ConfirmResultReceiver {

    void onRegistrationSuccess(String login, String password);

    void onRegistrationFail(List<ErrorValue> errors);
}
