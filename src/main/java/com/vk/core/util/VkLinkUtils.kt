/*
 * Checks whether a link points to the vk.com domain.
 */
package com.vk.core.util

import android.net.Uri

object VkLinkUtils {

    /** Whether the link's host is vk.com or one of its subdomains (m.vk.com, new.vk.com...). */
    fun isVKHost(uri: Uri): Boolean {
        // Lowercased so that "VK.COM" matches; a host such as "notvk.com" fails both tests.
        val host = uri.host?.lowercase() ?: return false
        return host == "vk.com" || host.endsWith(".vk.com")
    }
}
