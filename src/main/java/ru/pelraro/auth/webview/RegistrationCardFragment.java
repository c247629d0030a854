/*
 * Runs the second authentication step in a WebView started at the "url" argument, carrying a "tsa"
 * cookie across sessions. onLoadSecondStep writes the "secstep_cookie" argument and any saved tsa
 * into the CookieManager for the start URL. onSuccess reads the current tsa back and stores it in
 * the private "pref" preferences before the parent's success handling. Only URIs matched by the
 * API, CAPTCHA or STATIC entries count as critical requests.
 */
package ru.pelraro.auth.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@SuppressLint("SetJavaScriptEnabled")
@LogConfig(logLevel = Level.V, logTag = "MailSecondStepFragment")
public class RegistrationCardFragment extends BaseSecondStepAuthFragment implements SecondStepCallbacks {

    private final static Log log = Log.getLog(RegistrationCardFragment.class);

    private CriticalAuthRequests[] criticalRequests = new CriticalAuthRequests[]{
            CriticalAuthRequests.API,
            CriticalAuthRequests.CAPTCHA,
            CriticalAuthRequests.STATIC
    };

    public RegistrationCardFragment() {
    }

    public static String getSavedTsa(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        return prefs.getString("tsa", null);
    }

    public static void saveTsa(Context context, String tsa) {
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        prefs.edit().putString("tsa", tsa).apply();
    }

    @Override
    protected String getStartUrl() {
        return getArguments().getString("url");
    }

    @Override
    protected boolean isCriticalRequest(Uri uri) {
        for (CriticalAuthRequests req : criticalRequests) {
            if (req.matches(uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onSuccess(Uri uri) {
        // keep the current tsa cookie for the following sessions
        saveTsa(getLifecycleActivity(), extractTsaCookie());
        super.onSuccess(uri);
    }

    @Override
    protected void onLoadSecondStep() {
        // createInstance has to run before sync(); the secstep cookie is set first, then the saved
        // tsa if one exists, all keyed by the start URL.
        CookieSyncManager manager = CookieSyncManager.createInstance(getContext());
        String domain = getStartUrl();
        CookieManager.getInstance().setCookie(domain, getSecStepCookie());
        // restore the saved tsa cookie
        String tsa = getSavedTsa(getLifecycleActivity());
        // TextUtils.isEmpty covers both a missing preference (null) and an empty saved value, so
        // no bare "tsa=" cookie is written.
        if (!TextUtils.isEmpty(tsa)) {
            CookieManager.getInstance().setCookie(domain, "tsa=" + tsa);
        }
        manager.sync();
    }

    protected String extractTsaCookie() {
        // Cookies come back as one "k=v; k=v" string; after trimming, the last tsa entry wins, so
        // "a=1; tsa=xyz" gives "xyz", and no tsa entry gives null.
        String[] cookies = CookieManager.getInstance().getCookie(getStartUrl()).split(";");
        String res = null;
        for (String cookie : cookies) {
            cookie = cookie.trim();
            if (cookie.startsWith("tsa=")) {
                log.d("tsa cookie found");
                res = cookie.substring("tsa=".length());
            }
        }
        return res;
    }

    protected String getSecStepCookie() {
        return getArguments().getString("secstep_cookie");
    }
}
