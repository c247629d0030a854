/*
 * Gives WebViewLinkProvider its link: the text of the browser_login_url string resource, read
 * through the context it was made with.
 */
package ru.pelraro.ui.webview

import android.content.Context
import ru.pelraro.R
import ru.pelraro.webview.utils.WebViewLinkProvider

/**
 * When the app's web views (the sign-in pages) can't be made, the error dialog opens the sign-in
 * page in the browser instead.
 */
class WebViewUrlInterceptor(private val context: Context) : WebViewLinkProvider {

    override fun getLink(): String = context.getString(R.string.browser_login_url)
}
