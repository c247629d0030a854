/*
 * Removes the session cookies from the app-wide web view cookie store, then flushes the store so
 * the removal is written to storage rather than kept only in memory; from ignores its context.
 */
package ru.pelraro.util.session;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Ends the web session that the login screens left behind: their web pages (web sign-in,
 * registration, password recovery) keep session cookies, which must not outlive the login.
 */
public class SessionCleaner {

    private SessionCleaner() {
    }

    /** The cookies are the app's (its web views share one store), whatever the context. */
    public static SessionCleaner from(Context context) {
        return new SessionCleaner();
    }

    public void clean() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.removeSessionCookies(null);
        cookies.flush();
    }
}
