/*
 * Immutable login and password pair with a one-method visitor; accept simply calls
 * visitor.visit(this), so a handler receives the result through its Visitor.
 */
package ru.pelraro.auth.request;

/** A mailbox that the server created: its address and password, for signing it in. */
public class RegistrationResult {

    /** Gets the result of a sign-up. */
    public interface Visitor {
        void visit(RegistrationResult result);
    }

    private final String login;
    private final String password;

    public RegistrationResult(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The callback runs synchronously, on the caller's thread.
     */
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
}
