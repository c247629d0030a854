/*
 * This web fragment variant builds its presenter through the factory's defaults path, with no
 * account web events, params or configured cookies. The presenter sits on a freshly made wrapper
 * around the current web view. newInstance stores the URL and app unique id as arguments, where
 * the inherited getters read them.
 */
package ru.pelraro.portal.app.adapter.web.ui

import android.content.Context
import android.os.Bundle
import ru.pelraro.portal.app.adapter.web.presenter.WebPresenterFactoryProvider
import ru.pelraro.portal.app.adapter.web.wrapper.AppWebViewWrapper
import ru.pelraro.webview.presenter.WebPresenter

open class AuthorizedWebAuthFragment : WebAuthFragment() {

    // Builds the presenter on a wrapper made for the current web view rather than the one passed in
    override fun createPresenter(
        context: Context,
        webViewWrapper: AppWebViewWrapper
    ): WebPresenter {
        return WebPresenterFactoryProvider.createFactory(getAppUniqueId(), context)
            .createPresenterWithDefaults(this, createWebViewWrapper(getWebView()), getUrl())
    }

    companion object {

        /**
         * A caller-supplied args bundle is filled in and reused, so its other entries stay
         * available to the fragment, while existing url or id keys are overwritten.
         */
        fun newInstance(url: String, appUniqueId: String, args: Bundle = Bundle()): AuthorizedWebAuthFragment {
            return  AuthorizedWebAuthFragment().apply {
                args.apply {
                    putString("extra_url", url)
                    putString("extra_app_unique_id", appUniqueId)
                }
                arguments = args
            }
        }
    }
}
