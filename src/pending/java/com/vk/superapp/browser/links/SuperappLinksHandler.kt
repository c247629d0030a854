/*
 * Routes a URL. On a VK host, links whose first path segment is known are handled in place, and
 * the rest are sent to the server to resolve a mini app. Links on any other host go to
 * openLinkInAppOrBridge. Server resolution runs asynchronously, and its subscription is added to
 * the caller's disposables. If resolution fails, or the opened app screen fails or goes to the
 * background, the link itself is opened instead.
 */
package com.vk.superapp.browser.links

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.vk.auth.internal.AuthLibBridge
import com.vk.core.extensions.addTo
import com.vk.core.extensions.toActivitySafe
import com.vk.core.util.VkLinkUtils
import com.vk.superapp.api.dto.app.ResolvingResult
import com.vk.superapp.bridges.SuperappUiRouterBridge
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.bridges.superappLinksBridge
import com.vk.superapp.bridges.superappUiRouter
import com.vk.superapp.browser.utils.VkBrowserUtils
import d.a.a.b.b_2

class SuperappLinksHandler {

    /**
     * Returns true for every VK-host link, even before any server resolution finishes. For other
     * hosts it returns whatever openLinkInAppOrBridge returns.
     */
    fun handleLink(context: Context, url: String, disposables: b_2): Boolean {
        return if (VkLinkUtils.isVKHost(url)) {
            val uri = Uri.parse(url)
            val pathParam = uri.pathSegments?.getOrNull(0)
            // A URL with no path segment, such as the bare host, is sent straight to resolution,
            // and the method returns early.
            val path = pathParam ?: run {
                resolveAppByUrl(context, url, disposables)
                return true
            }
            val linkHandled = when (path) {
                "validate_phone" -> {
                    // Phone validation needs a FragmentActivity; without one the path counts as
                    // unhandled and falls through to resolution.
                    val activity = context.toActivitySafe() as? FragmentActivity
                    if (activity != null) {
                        AuthLibBridge.phoneValidationManager.verifyUserPhone(activity, false, true)
                            .addTo(disposables)
                        true
                    } else false
                }
                "services" -> {
                    superappUiRouter.openVkApps(context)
                    true
                }
                else -> false
            }
            if (!linkHandled) resolveAppByUrl(context, url, disposables)
            true
        } else {
            VkBrowserUtils.openLinkInAppOrBridge(context, superappLinksBridge, url)
        }
    }

    private fun resolveAppByUrl(context: Context, link: String, disposables: b_2) {
        superappApi.app.sendAppResolveByUrl(link)
            .subscribe({
                openResolvedApp(context, link, it)
            }, {
                openUrlOnFailure(context, link, it)
            })
            .addTo(disposables)
    }

    /**
     * Opens the resolved app with no extra launch argument. Both callbacks fall back to the
     * original link, so a failed or backgrounded screen still leads somewhere.
     */
    private fun openResolvedApp(context: Context, link: String, resolving: ResolvingResult) {
        superappUiRouter.openWebApp(
            resolving.app,
            resolving.embeddedUrl,
            resolving.groupId,
            null,
            object : SuperappUiRouterBridge.OpenCallback {
                override fun onBackground() {
                    VkBrowserUtils.openLinkInAppOrBridge(context, superappLinksBridge, link)
                }

                override fun onScreenFailed() {
                    VkBrowserUtils.openLinkInAppOrBridge(context, superappLinksBridge, link)
                }
            }
        )
    }

    private fun openUrlOnFailure(context: Context, link: String, error: Throwable) {
        VkBrowserUtils.openLinkInAppOrBridge(context, superappLinksBridge, link)
    }
}
