/*
 * Every ending, whether a navigation to the success prefix, a failing main frame or critical
 * request, or a page call through the bridge, goes through sendResult, where the finished flag
 * lets only the first outcome reach the activity before the fragment pops itself. setupWebView
 * attaches the bridge and client, runs the subclass hook, and then loads the start page by GET or,
 * when there are form fields, by POST. Page calls come in off the main thread and run on it only
 * while the fragment is still added.
 */
package ru.pelraro.auth.webview;

import android.accounts.AccountManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import com.my.mail.R;

import ru.pelraro.auth.Message;
import ru.pelraro.auth.MessageReceiver;

/**
 * A step of the sign-in that runs as a web page. The page is loaded from {@link #getStartUrl()}
 * (posted with {@link #getRequestParams()}); the step succeeds when the page goes to the success
 * address ({@link #getSuccessUrl()}) and fails when the page itself, or a request that
 * {@link #isCriticalRequest} names, fails. The page talks to the app through the JavaScript
 * object "SecondStep" ({@link SecondStepCallbacks}). The step's end goes to the activity as a
 * WEB_VIEW_RESULT message and closes the screen.
 */
public abstract class BaseSecondStepAuthFragment extends BaseWebViewFragment implements SecondStepCallbacks {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in setupWebView and nulled in onDestroyView, so a call posted before the view went away
     * can find it null.
     */
    private WebView webView;
    /**
     * Never reset, so one fragment instance reports at most one result, even if its view is
     * recreated.
     */
    private boolean finished;

    protected abstract String getStartUrl();

    /** Prepares the web view (cookies) before the page loads. */
    protected abstract void onLoadSecondStep();

    /**
     * The default is false: only main-frame failures end the step, and a broken subresource such
     * as an image is ignored.
     */
    protected boolean isCriticalRequest(Uri uri) {
        return false;
    }

    /**
     * Null when there are no arguments or no account-name entry; then no Login field is posted.
     */
    protected String getLogin() {
        return getArguments() == null ? null : getArguments().getString(AccountManager.KEY_ACCOUNT_NAME);
    }

    /**
     * Only a SUCCESS result carries it; every other outcome passes null.
     */
    protected String getPassword() {
        return getArguments() == null ? null : getArguments().getString(AccountManager.KEY_PASSWORD);
    }

    protected String getSuccessUrl() {
        return getString(R.string.second_step_success_url);
    }

    /** The form fields posted with the start page: the login. */
    protected HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        if (getLogin() != null) {
            params.put("Login", getLogin());
        }
        return params;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebViewSafely(view);
    }

    @Override
    protected void setupWebView(View view) {
        webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Attached before the first load, so the page's script finds SecondStep on its first run.
        webView.addJavascriptInterface(new Bridge(), "SecondStep");
        webView.setWebViewClient(new StepClient());
        // Runs after the bridge and client are in place and before any request goes out.
        onLoadSecondStep();
        Map<String, String> params = getRequestParams();
        if (params.isEmpty()) {
            webView.loadUrl(getStartUrl());
        } else {
            Uri.Builder form = new Uri.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.appendQueryParameter(param.getKey(), param.getValue());
            }
            webView.postUrl(getStartUrl(), form.build().getEncodedQuery().getBytes());
        }
    }

    /**
     * Passes the whole matched address, query included, so the receiver gets whatever followed the
     * prefix.
     */
    protected void onSuccess(Uri uri) {
        sendResult(new WebViewResult(WebViewResult.Status.SUCCESS, getLogin(), getPassword(), uri.toString(), 0));
    }

    /**
     * The code is a WebViewClient ERROR_* constant, not an HTTP status.
     */
    protected void onError(int errorCode) {
        showErrorMessage(getString(R.string.network_error));
        sendResult(new WebViewResult(WebViewResult.Status.ERROR, getLogin(), null, null, errorCode));
    }

    protected void onFail(int errorCode) {
        sendResult(new WebViewResult(WebViewResult.Status.FAIL, getLogin(), null, null, errorCode));
    }

    protected void onWebViewClose() {
        sendResult(new WebViewResult(WebViewResult.Status.CANCELLED, getLogin(), null, null, 0));
    }

    protected void onSwitchToPassword() {
        sendResult(new WebViewResult(WebViewResult.Status.SWITCH_TO_PASSWORD, getLogin(), null, null, 0));
    }

    /** Hands the step's end to the activity, once, and closes the screen. */
    private void sendResult(WebViewResult result) {
        // Drops any later outcome, such as the page calling onCancel after success was reported,
        // and any call made once the fragment has left its activity.
        if (finished || !isAdded()) {
            return;
        }
        // Set before the receiver runs, so a re-entrant call from it returns early.
        finished = true;
        hideProgress();
        // A host that is not a MessageReceiver gets nothing, but the screen still closes.
        if (getActivity() instanceof MessageReceiver) {
            ((MessageReceiver) getActivity()).onMessageHandle(new Message(Message.Id.WEB_VIEW_RESULT, result));
        }
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }

    @Override
    public void onResendRequested() {
        // Null once the view is destroyed; a late resend request is then ignored.
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onCodeEntered() {
        showProgress(null);
    }

    @Override
    public void onCancel() {
        onWebViewClose();
    }

    @Override
    public void onSwitchMode() {
        onSwitchToPassword();
    }

    @Override
    public void onFailure() {
        onFail(0);
    }

    @Override
    public void onDestroyView() {
        // Stops loading and detaches the bridge before the reference is dropped, so the page can
        // no longer reach this fragment.
        if (webView != null) {
            webView.stopLoading();
            webView.removeJavascriptInterface("SecondStep");
            webView = null;
        }
        super.onDestroyView();
    }

    private class StepClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            // Returning true keeps the success page from loading in the web view; every other
            // address loads normally.
            if (uri.toString().startsWith(getSuccessUrl())) {
                onSuccess(uri);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Both error callbacks share this filter; with the default isCriticalRequest,
            // subresource failures never end the step.
            if (request.isForMainFrame() || isCriticalRequest(request.getUrl())) {
                onError(error.getErrorCode());
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request.isForMainFrame() || isCriticalRequest(request.getUrl())) {
                onFail(errorResponse.getStatusCode());
            }
        }
    }

    /** The page's calls, which come on a background thread; they are run on the main thread. */
    private class Bridge {
        /**
         * isAdded is checked when the action runs, not when it is posted, so calls queued just
         * before the fragment is removed are dropped.
         */
        private void post(Runnable action) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        action.run();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onResendRequested() {
            post(BaseSecondStepAuthFragment.this::onResendRequested);
        }

        @JavascriptInterface
        public void onCodeEntered() {
            post(BaseSecondStepAuthFragment.this::onCodeEntered);
        }

        @JavascriptInterface
        public void onCancel() {
            post(BaseSecondStepAuthFragment.this::onCancel);
        }

        @JavascriptInterface
        public void onSwitchMode() {
            post(BaseSecondStepAuthFragment.this::onSwitchMode);
        }

        @JavascriptInterface
        public void onFailure() {
            post(BaseSecondStepAuthFragment.this::onFailure);
        }
    }
}
