/*
 * Each constant tests only the URL path, case-sensitively, and returns false when the path is
 * null. The tests overlap: /api/captcha matches both API and CAPTCHA.
 */
package ru.pelraro.auth.webview;

import android.net.Uri;

/**
 * Requests of a web sign-in page without which the page cannot work: when one of them fails, the
 * web step fails.
 */
public enum CriticalAuthRequests {
    /** Calls of the sign-in API. */
    API {
        @Override
        public boolean matches(Uri uri) {
            String path = uri.getPath();
            return path != null && path.startsWith("/api/");
        }
    },
    /** The captcha image. */
    CAPTCHA {
        @Override
        public boolean matches(Uri uri) {
            String path = uri.getPath();
            return path != null && path.contains("captcha");
        }
    },
    /** The page's scripts and styles. */
    STATIC {
        @Override
        public boolean matches(Uri uri) {
            String path = uri.getPath();
            // For /static/app.js?v=2 the path is /static/app.js, so the query does not block the
            // match.
            return path != null && (path.endsWith(".js") || path.endsWith(".css"));
        }
    };

    public abstract boolean matches(Uri uri);
}
