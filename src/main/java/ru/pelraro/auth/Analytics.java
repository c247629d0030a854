/*
 * Every public method ends in send. It turns an event name and alternating key and value strings
 * into an ordered map for the EventLogger given at construction. Booleans and counts go through
 * String.valueOf first, so they arrive as text such as "true" or "3". An event with no parameters
 * still sends an empty map.
 */
package ru.pelraro.auth;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.analytics.EventLogger;

/** The login and registration screens' analytics events, sent through the app's event logger. */
public class Analytics {

    private final EventLogger logger;

    public Analytics(EventLogger logger) {
        this.logger = logger;
    }

    /**
     * Arguments alternate key, value; e.g. send("X", "from", "menu") logs X with {from=menu}.
     */
    private void send(String name, String... keyValues) {
        // A LinkedHashMap keeps keys in passed order; a repeated key keeps its first place but
        // takes the last value.
        Map<String, String> params = new LinkedHashMap<>();
        // Stops at the last full pair, so an odd trailing key is dropped; with five strings, only
        // indexes 0 to 3 are used.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // String.valueOf turns a null value into the text "null" rather than leaving the key
            // out.
            params.put(keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        logger.logEvent(name, params);
    }

    public void loginView(String from) {
        send("Login_View", "from", from);
    }

    public void loginSignIn() {
        send("Login_SignIn_Action");
    }

    public void loginCheck() {
        send("Login_Check_Action");
    }

    public void loginError(String domain) {
        send("Login_Error", "domain", domain);
    }

    public void loginFocusLogin(boolean hasFocus) {
        send("Login_Focus_Login", "focus", String.valueOf(hasFocus));
    }

    public void loginFocusPassword(boolean hasFocus) {
        send("Login_Focus_Password", "focus", String.valueOf(hasFocus));
    }

    public void loginViewPassword(boolean visible) {
        send("Login_View_Password", "visible", String.valueOf(visible));
    }

    public void loginRestorePassword(boolean hasLogin, boolean validLogin) {
        send("Login_Restore_Password", "has_login", String.valueOf(hasLogin), "valid_login", String.valueOf(validLogin));
    }

    public void registrationViewPassword(boolean visible) {
        send("Registration_View_Password", "visible", String.valueOf(visible));
    }

    public void registrationError(String error, String screen) {
        send("Registration_Error", "error", error, "screen", screen);
    }

    public void registrationLocalChecksPassed() {
        send("Registration_Local_Checks_Passed");
    }

    /**
     * All ten fields are always sent, in this order, even when a count is 0 or a flag is false.
     */
    public void registrationSignUp(int localErrors, int serverErrors, int nextClicks, boolean emailExists,
            boolean nameErrors, boolean secondNameErrors, boolean genderErrors, boolean suggestClicked,
            boolean suggestUsed, boolean birthdayChosen) {
        send("Registration_SignUp_Action", "local_errors", String.valueOf(localErrors),
                "server_errors", String.valueOf(serverErrors), "next_clicks", String.valueOf(nextClicks),
                "email_exists", String.valueOf(emailExists), "name_errors", String.valueOf(nameErrors),
                "second_name_errors", String.valueOf(secondNameErrors), "gender_errors", String.valueOf(genderErrors),
                "suggest_clicked", String.valueOf(suggestClicked), "suggest_used", String.valueOf(suggestUsed),
                "birthday_chosen", String.valueOf(birthdayChosen));
    }

    public void onSuccessDefaultOrForceVKIDAuth() {
        send("VKID_Auth_Success");
    }

    public void oneTimeCodeWebViewClose(String from) {
        send("OneTimeCode_WebView_Close", "from", from);
    }

    public void oneTimeCodeError(String from) {
        send("OneTimeCode_Error", "from", from);
    }

    public void oneTimeCodeFail(String from) {
        send("OneTimeCode_Fail", "from", from);
    }

    public void oneTimeCodeSuccess(String from) {
        send("OneTimeCode_Success", "from", from);
    }

    public void oneTimeCodeSwitchToPass(String from) {
        send("OneTimeCode_SwitchToPass", "from", from);
    }

    public void serviceSelected(String service) {
        send("Login_Service_Selected", "service", service);
    }
}
