/*
 * Keeps the platform's feature switches in one nullable global, and each switch is nullable too,
 * so callers check the holder, then the feature, then isFeatureAvailable. A missing feature and a
 * feature switched off are different states.
 */
package com.vk.superapp.bridges

/** The features of the mini-app platform that the app has switched on; null until the platform is set up. */
var superappBrowserFeatures: SuperappBrowserFeatures? = null

/** Each feature of the platform, null where the app does not know it. */
class SuperappBrowserFeatures(
    val catalogRedesignCacheFeature: Feature? = null,
    private val transparentStatusBar: Feature? = null,
    val windowUpdateV2Feature: Feature? = null,
    private val googleAccountPermission: Feature? = null
) {
    fun transparentStatusBarFeature(): Feature? = transparentStatusBar

    /** On: the steps counter finds the Google account by its e-mail and fitness scopes. */
    fun getGoogleAccountPermissionFeature(): Feature? = googleAccountPermission

    /** A feature switched on or off. */
    class Feature(private val available: Boolean) {
        fun isFeatureAvailable(): Boolean = available
    }
}
