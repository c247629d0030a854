/*
 * Supplies shared behaviour for fragments that host a WebView. Subclasses provide the WebView
 * through getWebView and build it in setupWebView, which initWebViewSafely wraps so that a
 * RuntimeException shows an error prompt instead of propagating. Back handling runs through
 * goBackInWebView: handleBackPress and isBackHandled both step the WebView's history back and
 * report whether they did. The optional native toolbar's navigation click falls through to the
 * activity's back press when they report false.
 */
package ru.pelraro.auth.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import ru.pelraro.R;
import ru.pelraro.auth.BaseAccountPickerFragment;
import ru.pelraro.auth.BaseToolbarActivity;
import ru.pelraro.auth.FeatureToggles;
import ru.pelraro.util.log.Log;
import ru.pelraro.utils.Locator;
import ru.pelraro.utils.safeutils.SafeUtilsCallback;
import ru.pelraro.utils.safeutils.SafeUtilsHandler;

abstract public class BaseWebViewFragment extends BaseAccountPickerFragment implements BaseToolbarActivity.BackPressedCallback {

    private final static Log log = Log.getLog(BaseWebViewFragment.class);

    /**
     * Read once when the class loads; addToolbar checks it on each call to decide whether any
     * toolbar is built.
     */
    private static FeatureToggles featureToggles = FeatureToggles.getInstance();

    abstract protected void setupWebView(View view);

    protected void addToolbar(View view, String title) {
        if (featureToggles.isNativeToolbarEnabled()) {
            Toolbar toolbar = new Toolbar(getContext());
            toolbar.setId(R.id.toolbar);
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.toolbar_title));
            // The tint is applied only when the toolbar already has a navigation icon, since
            // getNavigationIcon can return null.
            if (toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().setTint(ContextCompat.getColor(getContext(), R.color.toolbar_navigation_icon));
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isBackHandled moves the WebView back as a side effect, so a click either
                    // steps through history or, when there is none, goes back through the
                    // activity.
                    if (!isBackHandled()) {
                        getLifecycleActivity().onBackPressed();
                    }
                }
            });
            // A null root skips insertion; otherwise the root is cast to ViewGroup and the toolbar
            // goes at index 0, ahead of the inflated content.
            if (view != null) {
                ((ViewGroup) view).addView(toolbar, 0);
            }
        }
    }

    protected void initWebViewSafely(View view) {
        try {
            setupWebView(view);
        } catch (RuntimeException e) {
            // Any RuntimeException from the subclass setup is logged and turned into the error
            // prompt rather than escaping view creation.
            log.e("Web view init error", e);
            handleInitError();
        }
    }

    protected void handleInitError() {
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            // Confirm and cancel both leave the screen by back press, while retry and dismiss do
            // nothing.
            Locator.from(getContext()).locate(SafeUtilsHandler.class).handle(activity, new SafeUtilsCallback() {
                @Override
                public void onConfirm() {
                    // The activity is fetched again because the callback can fire after the
                    // fragment has detached; then it is null and nothing happens.
                    ComponentActivity activity = getLifecycleActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }

                @Override
                public void onCancelled() {
                    ComponentActivity activity = getLifecycleActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }

                @Override
                public void onRetry() {

                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    protected boolean goBackInWebView() {
        WebView webView = getWebView();
        // Returns true only when the WebView exists and has history to go back to; a null WebView
        // yields false.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    abstract public WebView getWebView();

    @Override
    public boolean isBackHandled() {
        return handleBackPress();
    }

    @Override
    public boolean handleBackPress() {
        return goBackInWebView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.webview_fragment, parent, false /*attachToRoot*/);
    }
}
