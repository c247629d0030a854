/*
 * Every visit is reported as a success with the result's login and password; the receiver's fail
 * method is never called here.
 */
package ru.pelraro.registration.ui;

import ru.pelraro.auth.request.RegistrationResult;

/** Hands a sign-up's result to the screen that waits for it. */
public class RegistrationResultVisitor implements RegistrationResult.Visitor {

    private final ConfirmResultReceiver receiver;

    public RegistrationResultVisitor(ConfirmResultReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void visit(RegistrationResult result) {
        receiver.onRegistrationSuccess(result.getLogin(), result.getPassword());
    }
}
