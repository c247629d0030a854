/*
 * Resolves a typed link or id to a mini app and its embedded URL. Input made only of host
 * characters is treated as a numeric app id or a screen name. Any other input is normalized to a
 * URI, checked to be a VK host, and its path is matched as an app path or a screen name. Every
 * route ends in an app request whose WebApiApplication is wrapped into a ResolvingResult, and bad
 * input surfaces as an IllegalArgumentException error.
 */
package com.vk.superapp.api.internal

import android.net.Uri
import android.webkit.URLUtil
import com.vk.core.util.VkLinkUtils
import com.vk.superapp.api.dto.app.ResolvingResult
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.app.WebAppEmbeddedUrl
import com.vk.superapp.api.internal.requests.app.AppsGet
import com.vk.superapp.api.internal.requests.app.AppsGetEmbeddedUrl
import com.vk.superapp.api.internal.requests.utils.UtilsResolveScreenName
import com.vk.superapp.core.utils.UrlUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

internal object WebLinkUtils {

    /**
     * For "/games/app123_-45/x", group 2 is "app123", group 4 is "-45" and group 5 is "/x".
     */
    private val appUrlRegex = Regex("(/games)?/(app[-0-9]+)((?:_([-0-9]+)))?((?:.*))?")
    private val hostRegex = Regex("([a-z0-9.\\-]+)")
    private val screenNameRegex = Regex("/([A-Za-z0-9._]+)")

    fun resolveAppByUrl(url: String, ref: String?): Observable<ResolvingResult> {
        // Only lowercase letters, digits, dots and hyphens match, so "12345", "app123" and
        // "vk.com" match here. Uppercase letters or a slash send the input to the URI branch.
        return if (hostRegex.toPattern().matcher(url).matches()) {
            // user typed something like "vk.com", "m.vk.com", "new.vk.com" or just simple "app<id>"
            val onlyId = url.toLongOrNull()
            if (onlyId != null) {
                // The raw digits are kept as the url so that isAppUrl later recognizes them;
                // groupId is 0.
                getResolvingApp(onlyId, 0L, url, ref)
            } else {
                resolveScreenName(url, url, ref)
            }
        } else {
            var completeUrl: String = when {
                URLUtil.isNetworkUrl(url) -> {
                    if (url.startsWith("http") || url.startsWith("https")) {
                        url
                    } else {
                        val index = url.indexOf("://")
                        val protocol = url.substring(0, index)
                        String.format("%s%s", protocol.lowercase(), url.substring(index))
                    }
                }
                url.startsWith("vkontakte://", true) -> {
                    url
                }
                url.startsWith("vk://", true) -> {
                    url
                }
                else -> {
                    "https://$url"
                }
            }
            val uri = Uri.parse(completeUrl)
            if (VkLinkUtils.isVKHost(uri) && uri.path.isNullOrEmpty().not()) {
                // Trailing slashes are removed so that "/app1/" still matches the app pattern.
                val screenNameComplete = uri.path!!.trimEnd('/')

                val appMatcher = appUrlRegex.toPattern().matcher(screenNameComplete)
                if (appMatcher.matches()) {
                    val albumId = appMatcher.group(4)
                    val screenName = appMatcher.group(2)
                    // A blank suffix is dropped, so "/app123" resolves as "app123" and
                    // "/app123_-45" resolves as "app123_-45".
                    val resolvedScreenName = StringBuilder().apply {
                        append(screenName)
                        if (!albumId.isNullOrBlank()) {
                            append("_")
                            append(albumId)
                        }
                    }.toString()
                    return resolveScreenName(resolvedScreenName, completeUrl, ref)
                }

                // The screen name must be a single path segment. "/club1/wall" fails this match
                // and ends in the error below.
                val screenNameMatcher = screenNameRegex.toPattern().matcher(screenNameComplete)
                if (screenNameMatcher.matches()) {
                    var screenName = screenNameMatcher.group(1)
                    if (screenName != null) {
                        return resolveScreenName(screenName, completeUrl, ref)
                    }
                }
                return Observable.error(IllegalArgumentException("Wrong url for screen resolving: $completeUrl"))
            } else {
                return Observable.error(IllegalArgumentException("Wrong url for screen resolving: $url"))
            }
        }
    }

    private fun resolveScreenName(screenName: String, url: String, ref: String?): Observable<ResolvingResult> {
        // Only a screen name that resolves to an app continues; its objectId becomes the app id
        // and its groupId is passed through.
        return WebApiRequest.toUiObservable(UtilsResolveScreenName(screenName)).flatMap {
            when {
                it.isApp -> {
                    getResolvingApp(it.objectId, it.groupId, url, ref)
                }
                else -> {
                    Observable.error(IllegalArgumentException("Can't resolve screen for $url"))
                }
            }
        }
    }

    private fun resolveEmbeddedApp(
        url: String,
        appId: Long,
        groupId: Long,
        ref: String?,
        application: WebApiApplication
    ): ObservableSource<ResolvingResult> {
        // The application's own webViewUrl is used with no further request only for a mini app
        // that has one, when the input named the app directly. Otherwise the server is asked for
        // the embedded URL, passing a URL built for the app or the original url.
        return if (application.isMiniApp && !application.webViewUrl.isNullOrEmpty() && isAppUrl(url, appId)) {
            Observable.just(application.toResolvingResult(groupId, WebAppEmbeddedUrl(application.webViewUrl!!)))
        } else {
            WebApiRequest.toUiObservable(AppsGetEmbeddedUrl(application.id, if (isAppUrl(url, appId)) UrlUtils.getUrlForWebApiApplication(application.webViewUrl, appId, ref) else url, ref = ref))
                .map { embeddedUrl -> application.toResolvingResult(groupId, embeddedUrl) }
        }
    }

    private fun WebApiApplication.toResolvingResult(groupId: Long, embeddedUrl: WebAppEmbeddedUrl): ResolvingResult {
        return ResolvingResult(this, embeddedUrl, groupId)
    }

    private fun getResolvingApp(appId: Long, groupId: Long, url: String, ref: String?): Observable<ResolvingResult> {
        return WebApiRequest.toUiObservable(AppsGet(appId, ref)).flatMap { application: WebApiApplication ->
            resolveEmbeddedApp(url, appId, groupId, ref, application)
        }
    }

    private fun isAppUrl(url: String, appId: Long) =
        url == appId.toString() || url == "app$appId" || url == "https://vk.com/app$appId"
}
