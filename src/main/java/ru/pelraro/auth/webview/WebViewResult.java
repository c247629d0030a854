/*
 * Immutable, Serializable record of how a web step ended. In the base web-step fragment only
 * SUCCESS carries the password and URL, the other statuses have both null, and only FAIL and ERROR
 * may carry a nonzero code.
 */
package ru.pelraro.auth.webview;

import java.io.Serializable;

/** How a web step of the sign-in ended, with what it gave. */
public class WebViewResult implements Serializable {

    public enum Status {
        /** The step passed: the login may be signed in. */
        SUCCESS,
        /** The server refused the step (errorCode is its HTTP status). */
        FAIL,
        /** The page could not be loaded (errorCode is the web view's error). */
        ERROR,
        /** The user closed the step. */
        CANCELLED,
        /** The user asked to sign in with the password instead. */
        SWITCH_TO_PASSWORD
    }

    private final Status status;
    private final String login;
    private final String password;
    private final String url;
    private final int errorCode;

    /**
     * Stores whatever it is given without checks, so any status may come with any fields; read
     * getStatus before the rest.
     */
    public WebViewResult(Status status, String login, String password, String url, int errorCode) {
        this.status = status;
        this.login = login;
        this.password = password;
        this.url = url;
        this.errorCode = errorCode;
    }

    public Status getStatus() {
        return status;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    /** The page the step ended on. */
    public String getUrl() {
        return url;
    }

    /**
     * 0 whenever no code applies, including a FAIL that the page reported through onFailure.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }
}
