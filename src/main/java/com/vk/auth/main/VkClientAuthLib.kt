/*
 * Opening the passport resolves its app link through the superapp links bridge. The result is
 * ignored, and errors only go to WebLogger.
 */
package com.vk.auth.main

import android.content.Context
import com.vk.superapp.bridges.getSuperappLinksBridge
import com.vk.superapp.browser.internal.utils.VkUiAppIds
import com.vk.superapp.core.utils.WebLogger

/** The VK client sign-in library's entry points. */
object VkClientAuthLib {

    /** Opens the user's VK passport (their VK account page). */
    fun openPassport(context: Context) {
        // The subscription is not kept, so the caller can't cancel it; it runs until the link
        // resolves or fails.
        getSuperappLinksBridge()
            .resolveUri(context, VkUiAppIds.APP_ID_PASSPORT.appLinkPath(), "passport")
            .subscribe({ }, { WebLogger.e(it) })
    }
}
