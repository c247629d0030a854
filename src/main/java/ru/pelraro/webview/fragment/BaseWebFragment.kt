/*
 * Puts a WebView in a Fragment and passes lifecycle events to a presenter that subclasses build.
 * onCreateView inflates the layout and finds the WebView. It wraps the WebView, builds the
 * presenter, then runs onCreate, restoreState and initAndLoad before subclass views are set up.
 * Start, stop, state saving and view destruction all go to that same presenter. The presenter
 * calls back through the WebPresenterView methods to show toasts, open intents or close. If
 * creation throws, an error dialog appears and a presenter is still built, so later lifecycle
 * calls have one to use.
 */
package ru.pelraro.webview.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.fragment.app.Fragment
import ru.pelraro.webview.LayoutIds
import ru.pelraro.webview.StringIds
import ru.pelraro.webview.WebViewIds
import ru.pelraro.utils.safeutils.DefaultSafeUtilsAnalytics
import ru.pelraro.utils.safeutils.SafeUtilsAnalytics
import ru.pelraro.webcomponent.wrapper.WebViewWrapper
import ru.pelraro.webview.presenter.WebPresenter
import ru.pelraro.webview.presenter.WebPresenter.WebPresenterView
import ru.pelraro.webview.utils.WebViewErrorDialog
import ru.pelraro.webview.utils.WebViewLinkProvider

abstract class BaseWebFragment<P : WebPresenter, W : WebViewWrapper> : Fragment(), WebPresenterView {

    private lateinit var rootView: View
    /**
     * Null until onCreateView runs, and also null when the layout has no view with getWebViewId().
     */
    private var webView: WebView? = null
    /**
     * Must be set in onCreateView, because onStart, onStop, onSaveInstanceState and onDestroyView
     * read it without checking.
     */
    lateinit var presenter: P

    abstract fun createPresenter(context: Context, webViewWrapper: W): P
    abstract fun createWebViewWrapper(webView: WebView?): W
    abstract fun initViews(rootView: View)
    abstract fun createLinkProvider(): WebViewLinkProvider
    open fun getLayoutId(): Int = LayoutIds.webFragment
    open fun getWebViewId(): Int = WebViewIds.webView

    fun getWebView(): WebView? = webView

    open fun onHomeSelected() {}

    open fun getErrorMessage(): String? = context?.getString(StringIds.webLoadError)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            rootView = inflater.inflate(getLayoutId(), container, false)
            webView = rootView.findViewById(getWebViewId())
            // The wrapper is built from webView even when the lookup returned null.
            presenter = createPresenter(requireContext(), createWebViewWrapper(webView))
            presenter.onCreate()
            // restoreState runs before initAndLoad, so state restored by a subclass presenter is
            // in place when loading starts.
            presenter.restoreState(savedInstanceState)
            presenter.initAndLoad()
            initViews(rootView)
            return rootView
        } catch (e: RuntimeException) {
            showWebViewCreateError()
            // Rebuilt here so the lateinit presenter is set even when the failure came before the
            // first assignment; an empty View replaces the layout.
            presenter = createPresenter(requireContext(), createWebViewWrapper(webView))
            return View(requireContext())
        }
    }

    open fun createAnalytics(): SafeUtilsAnalytics = DefaultSafeUtilsAnalytics()

    override fun showWebViewCreateError() {
        // The dialog is shown only while the fragment is attached to an activity; otherwise
        // nothing appears.
        activity?.let { lifecycleActivity ->
            WebViewErrorDialog(createAnalytics(), createLinkProvider()).handle(lifecycleActivity)
        }
    }

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button is consumed and goes to onHomeSelected, which does nothing unless a
        // subclass overrides it.
        if (item.itemId == android.R.id.home) {
            onHomeSelected()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun close() {
        // Called by the presenter, for example when back navigation runs out of history; this only
        // destroys the presenter.
        presenter.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter.onSaveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    /**
     * Ignores the title that onPageFinished computes; a subclass must override this to show it.
     */
    override fun setTitle(title: String) {

    }

    override fun showErrorToast() {
        // Skipped when the fragment is detached; the application context keeps the toast
        // independent of the activity, and the message may be null.
        context?.let {
            Toast.makeText(
                it.applicationContext,
                getErrorMessage(),
                Toast.LENGTH_LONG
            )
                .show()
        }
    }

    override fun openIntent(intent: Intent) {
        // requireActivity throws IllegalStateException if the fragment is not attached.
        requireActivity().startActivity(intent)
    }
}
