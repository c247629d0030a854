/*
 * ScopesController answers each request with one of these: the granted ids, a denial, or the
 * error.
 */
package com.vk.superapp.browser.ui.router

/** Told how the user answered a mini app's request for access scopes. */
interface VkWebAppPermissionCallback {
    fun onPermissionsGranted(scopes: List<String>)

    fun onPermissionsDenied()

    fun onPermissionsError(error: Throwable)
}
