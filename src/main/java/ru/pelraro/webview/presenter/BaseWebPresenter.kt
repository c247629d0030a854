/*
 * Sets up a wrapped WebView and loads a URL once the cookie provider reports success. initAndLoad
 * gathers links from getLinks and populateLinks and installs a link handler whose callbacks point
 * back here. It then applies the settings and merges provider query params into url before
 * loading. All loading code reads the wrapper and providers through the abstract getters that
 * subclasses implement. onPageFinished sets the view title, and onBack closes the view once
 * WebView history is exhausted.
 */
package ru.pelraro.webview.presenter

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import ru.pelraro.webview.handler.LinkHandler.LinkHandlerCallbacks
import ru.pelraro.webview.handler.LinkHandlerFactory
import ru.pelraro.webview.link.WebLink
import ru.pelraro.webcomponent.wrapper.WebViewWrapper
import ru.pelraro.webview.cookies.SessionCookieProvider
import ru.pelraro.webview.params.ParamsProvider
import ru.pelraro.webview.presenter.WebPresenter.WebPresenterView
import ru.pelraro.webview.urlfilter.PassThroughUrlFilter
import ru.pelraro.webview.urlfilter.UrlFilter
import ru.pelraro.webview.utils.UriMerger

abstract class BaseWebPresenter(
    private val view: WebPresenterView,
    private val webViewWrapper: WebViewWrapper,
    private val sessionCookieProvider: SessionCookieProvider,
    private val paramsProvider: ParamsProvider,
    private val clearCache: Boolean,
    private var url: String?
) : WebPresenter, LinkHandlerCallbacks {

    abstract fun populateLinks(links: MutableList<WebLink>)
    abstract fun isJavaScriptEnabled(): Boolean
    abstract fun customizeUserAgent(userAgent: String): String
    abstract fun createLinkHandler(links: List<WebLink>): LinkHandlerFactory
    abstract fun getDefaultTitle(): String

    open fun getLinks(): List<WebLink> = ArrayList()

    open fun createUrlFilter(): UrlFilter = PassThroughUrlFilter()

    override fun restoreState(savedInstanceState: Bundle?) {

    }

    override fun onSaveState(bundle: Bundle) {

    }

    override fun initAndLoad() {
        // Copied, so populateLinks can add links without changing the list that getLinks returned.
        val allLinks: MutableList<WebLink> = getLinks().toMutableList()
        populateLinks(allLinks)
        val handler = createLinkHandler(allLinks)
        // Callbacks are set before the handler is installed, so it can report back from its first
        // link.
        handler.setCallbacks(this)
        getWebView().setLinkHandler(handler)
        getWebView().applySettings()
        if (clearCache) {
            getWebView().clearCache()
        }
        // These are set after applySettings, so the presenter's values are the last applied.
        getWebView().setMixedContentMode(WebViewWrapper.MixedContentMode.NEVER_ALLOW)
        getWebView().setJavaScriptEnabled(isJavaScriptEnabled())
        // Subclasses get the WebView's current user agent and return the string to use instead.
        getWebView().setUserAgent(customizeUserAgent(getWebView().getUserAgent()))
        val fullUrlWithExtraParams: Uri = appendExtraParams(Uri.parse(this.url))
        loadUrlOrFail(fullUrlWithExtraParams.toString())
    }

    open fun loadUrlOrFail(url: String) {
        // The page loads only in the success callback; on failure the view shows an error toast
        // and nothing loads.
        getCookieProvider().syncCookies({
            getWebView().loadUrl(url)
        }, {
            getView().showErrorToast()
        })
    }

    override fun onPageFinished(url: String) {
        val pageTitle = getWebView().getTitle()
        // TextUtils.isEmpty treats null as empty, so a missing or blank page title falls back to
        // getDefaultTitle.
        getView().setTitle(if (TextUtils.isEmpty(pageTitle)) getDefaultTitle() else pageTitle)
    }

    override fun onReceivedError(url: String, errorCode: Int, errorDescription: String) {

    }

    open fun appendExtraParams(uri: Uri): Uri {
        // The builder starts empty, so its query holds only the provider's params, and the merge
        // reads nothing else from it.
        val builder: Uri.Builder = Uri.Builder()
        getParamsProvider().addParams(builder) // extra params
        return UriMerger.mergeQueryParams(uri, builder.build())
    }

    open fun getView(): WebPresenterView {
        return view
    }

    abstract fun getWebView(): WebViewWrapper

    abstract fun getCookieProvider(): SessionCookieProvider

    abstract fun getParamsProvider(): ParamsProvider

    fun getUrl(): String? {
        return url
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    override fun onBack() {
        // When goBack returns false, the view's close is called instead.
        if (!getWebView().goBack()) {
            getView().close()
        }
    }

    override fun onCreate() {

    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }
}
