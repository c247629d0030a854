package ru.pelraro.registration.ui;

import android.app.Activity;

/** How a login activity ends with an account of its type. */
public interface AuthDelegate {
    /** The account type that the activity signs in. */
    String getAccountType();

    /** Ends the login with the account named {@code login}, which is already on the device. */
    void switchToAccount(String login, Activity activity);
}
