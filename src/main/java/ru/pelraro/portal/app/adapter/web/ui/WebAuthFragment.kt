/*
 * A base web fragment for one app, identified by the unique app id in its arguments. Every factory
 * it calls is looked up by that id, which gives per-app analytics, presenter, wrapper, user
 * configurator and link configuration. Back presses go to the presenter through a callback bound
 * to the view lifecycle. close disables that callback before handing the press back to the
 * activity. Arguments must be set, normally through newInstance, before any of the create methods
 * run.
 */
package ru.pelraro.portal.app.adapter.web.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import ru.pelraro.portal.app.adapter.registry.getAppAnalytics
import ru.pelraro.portal.app.adapter.registry.getAppConfigs
import ru.pelraro.portal.app.adapter.web.PortalSafeAnalytics
import ru.pelraro.portal.app.adapter.web.WebConfigLinkProvider
import ru.pelraro.portal.app.adapter.web.config.WebConfig
import ru.pelraro.portal.app.adapter.web.configurator.UserConfiguratorFactoryProvider
import ru.pelraro.portal.app.adapter.web.presenter.WebPresenterFactoryProvider
import ru.pelraro.portal.app.adapter.web.wrapper.AppWebViewWrapper
import ru.pelraro.portal.app.adapter.web.wrapper.WebViewWrapperFactoryProvider
import ru.pelraro.utils.safeutils.SafeUtilsAnalytics
import ru.pelraro.webview.fragment.BaseWebFragment
import ru.pelraro.webview.presenter.WebPresenter
import ru.pelraro.webview.utils.WebViewLinkProvider
import androidx.activity.OnBackPressedCallback

open class WebAuthFragment : BaseWebFragment<WebPresenter, AppWebViewWrapper>() {

    protected fun getAppUniqueId(): String {
        // A missing key falls back to an empty string. That, like a blank value or null arguments,
        // ends in an IllegalStateException.
        return arguments?.getString("extra_app_unique_id", "")
            ?.takeIf { !it.isBlank() } ?: throw IllegalStateException("You must provide a unique app id in arguments or override this method")
    }

    override fun createAnalytics(): SafeUtilsAnalytics = PortalSafeAnalytics(getAppUniqueId().getAppAnalytics())

    override fun createPresenter(context: Context, webViewWrapper: AppWebViewWrapper): WebPresenter {
        return WebPresenterFactoryProvider.createFactory(getAppUniqueId(), context)
            .createPresenter(this, webViewWrapper, getUrl())
    }

    override fun createWebViewWrapper(webView: WebView?): AppWebViewWrapper {
        return WebViewWrapperFactoryProvider.createWrapperFactory(getAppUniqueId())
            .createWrapper(webView, UserConfiguratorFactoryProvider.createFactory(requireContext(), getAppUniqueId()).createConfigurator(webView))
    }

    override fun createLinkProvider(): WebViewLinkProvider {
        // Link rules come from the WebConfig entry in this app's configs.
        val config = getAppUniqueId().getAppConfigs().getConfig(WebConfig::class.java)
        return WebConfigLinkProvider(config)
    }

    override fun initViews(view: View) { }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed, so later
        // presses no longer reach the presenter.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressCallback)
    }

    override fun close() {
        super.close()
        // Disabling first stops the following onBackPressed from being dispatched straight back to
        // this callback and the presenter, so the activity's default back handling runs instead.
        backPressCallback.isEnabled = false
        activity?.onBackPressed()
    }

    /**
     * Enabled from creation, and while active it takes every back press away from the activity.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            presenter.onBackPressed()
        }
    }

    /**
     * Returns null when arguments are absent, and an empty string when only the URL key is
     * missing.
     */
    protected fun getUrl(): String? = arguments?.getString("extra_url", "")

    companion object {

        fun newInstance(url: String, appUniqueId: String, args: Bundle = Bundle()): WebAuthFragment {
            return  WebAuthFragment().apply {
                args.apply {
                    putString("extra_url", url)
                    putString("extra_app_unique_id", appUniqueId)
                }
                arguments = args
            }
        }
    }
}
