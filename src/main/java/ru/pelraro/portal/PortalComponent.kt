/*
 * Combines a build flag with a stored switch that setActive writes and isPortalEnabled reads on
 * every access.
 */
package ru.pelraro.portal

import android.content.Context

/**
 * Whether the app opens as the portal (the portal main screen) or as the mail screens. The portal
 * is on when the build has it and it has not been switched off with [setActive]; the switch is
 * kept in the "portal" preferences, so it lasts across starts. The application registers one in
 * its Locator.
 */
class PortalComponent(context: Context, private val portalInBuild: Boolean) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * With portalInBuild false this is always false; with it true and nothing stored yet, the
     * default true applies.
     */
    val isPortalEnabled: Boolean
        get() = portalInBuild && prefs.getBoolean(KEY_ACTIVE, true)

    fun setActive(active: Boolean) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putBoolean(KEY_ACTIVE, active).apply()
    }

    private companion object {
        const val PREFS_NAME = "portal"
        const val KEY_ACTIVE = "portal_active"
    }
}
