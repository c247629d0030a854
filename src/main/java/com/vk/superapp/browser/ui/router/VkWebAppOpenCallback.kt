/*
 * Notified with the mini app's id when it opens and when it closes.
 */
package com.vk.superapp.browser.ui.router

/** Told when a mini app opens and closes in the browser. */
interface VkWebAppOpenCallback {
    fun onWebAppOpen(appId: Long)

    fun onWebAppClose(appId: Long)
}
