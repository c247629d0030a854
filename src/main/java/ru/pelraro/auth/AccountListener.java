package ru.pelraro.auth;

/** What a login screen may ask of its activity about accounts. */
public interface AccountListener {
    /** Leaves the welcome screen for the login screen. */
    void startLogin();

    /** Ends the login with an account that is already signed in on the device. */
    void switchToAccount(String accountName);

    /** The account type that the activity signs in. */
    String getAccountType2();
}
