/*
 * Shows a one-time-code sign-in in a WebView whose start URL is the "extra_url" argument with the
 * login appended as an email query parameter. It overrides the parent's outcome hooks to report
 * each outcome to Analytics, tagged with the "extra_from" argument. It also adds an "act" cookie
 * value to the request parameters and swaps the action bar title while its view exists. Back
 * presses step through WebView history, while isBackHandled always reports false.
 */
package ru.pelraro.auth.webview;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import ru.pelraro.R;
import ru.pelraro.auth.AnalyticsProvider;
import ru.pelraro.auth.Analytics;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.Log;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.V, logTag = "MailCodeAuthFragment")
public class WebRegistrationFragment extends BaseSecondStepAuthFragment {

    private final static Log log = Log.getLog(WebRegistrationFragment.class);

    public WebRegistrationFragment() {
    }

    /**
     * Matches "key=" after trimming each ';'-separated entry; the entry must split into exactly
     * two parts on '=', so " act=abc" yields "abc" but "act=a=b" is skipped, and a null or empty
     * cookie string yields null.
     */
    private String getCookieValue(String url, String key) {
        String cookiesText = CookieManager.getInstance().getCookie(url);
        if (cookiesText != null && !cookiesText.isEmpty()) {
            for (String item : cookiesText.split(";")) {
                if (item.trim().startsWith(key + "=")) {
                    String[] keyValue = item.split("=");
                    if (keyValue.length == 2) {
                        return keyValue[1];
                    }
                }
            }
        }
        return null;
    }

    private String getFromSource() {
        return getArguments().getString("extra_from");
    }

    @Override
    protected void onLoadSecondStep() {

    }

    /**
     * Only an AppCompatActivity with a support action bar gets the title; otherwise the call does
     * nothing.
     */
    private void setActionBarTitle(@StringRes int titleRes) {
        FragmentActivity activity = getLifecycleActivity();
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            ActionBar ab = appCompatActivity.getSupportActionBar();
            if (ab != null) {
                ab.setTitle(getString(titleRes));
            }
        }
    }

    private Analytics getAnalytics() {
        return AnalyticsProvider.get(getContext());
    }

    @Override
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> result = super.getRequestParams();
        // The value is added only when an act cookie is found for the start URL; otherwise the
        // parent's parameters go out unchanged and a warning is logged.
        String act = getCookieValue(getStartUrl(), "act");
        if (act != null) {
            result.put("act", act);
        } else {
            log.w("No act cookie found");
        }
        return result;
    }

    @Override
    protected String getStartUrl() {
        String url = getArguments().getString("extra_url");
        // appendQueryParameter keeps any existing query and URL-encodes the login, so an extra_url
        // of a/b?x=1 becomes a/b?x=1&email=<login>.
        return Uri.parse(url).buildUpon().appendQueryParameter("email", getLogin()).build().toString();
    }

    @Override
    protected void onWebViewClose() {
        super.onWebViewClose();
        // Each analytics hook runs the parent behaviour first, then reports with the source
        // argument.
        getAnalytics().oneTimeCodeWebViewClose(getFromSource());
    }

    @Override
    protected void onError(int errorCode) {
        super.onError(errorCode);
        getAnalytics().oneTimeCodeError(getFromSource());
    }

    @Override
    protected void onFail(int errorCode) {
        super.onFail(errorCode);
        getAnalytics().oneTimeCodeFail(getFromSource());
    }

    @Override
    protected void onSuccess(Uri uri) {
        super.onSuccess(uri);
        getAnalytics().oneTimeCodeSuccess(getFromSource());
    }

    @Override
    protected void onSwitchToPassword() {
        super.onSwitchToPassword();
        getAnalytics().oneTimeCodeSwitchToPass(getFromSource());
    }

    @Override
    public boolean isBackHandled() {
        // Returning false sends the base toolbar's navigation click straight to the activity's
        // back press, never to WebView history.
        return false;
    }

    @Override
    public boolean handleBackPress() {
        return goBackInWebView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        // onDestroyView undoes this title, so the two calls must stay matched when either changes.
        setActionBarTitle(R.string.code_auth_title);
        return super.onCreateView(inflater, parent, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        setActionBarTitle(R.string.default_screen_title);
        super.onDestroyView();
    }
}
