/*
 * RegistrationConfirmActivity builds SignupConfirmDelegateImpl and starts only the form-alone
 * path; each method takes the form's AccountData.
 */
package ru.pelraro.registration.ui;

/** Finishes a sign-up in one of its confirmed forms: the filled form alone, with a signup token, or with a verified phone. */
public interface SignupConfirmDelegate {

    void onStartRegAnketaConfirm(AccountData data);

    void onStartRegTokenConfirm(AccountData data, String token);

    void onStartRegVerifyConfirm(AccountData data, String verifyLogin, String verifyToken);
}
