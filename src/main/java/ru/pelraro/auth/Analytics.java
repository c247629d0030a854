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

    private void send(String name, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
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
