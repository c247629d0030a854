/*
 * Keeps one flag in preferences: once settings are opened it is set, and it hides the promo for
 * good.
 */
package ru.pelraro.promo.manager

import android.content.Context

/**
 * The promo mark on the side menu's settings entry: it shows until the settings are opened once.
 */
class PromoManager(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The flag is absent on a fresh install, so the promo shows until onSettingsOpened runs.
     */
    fun hasSettingsPromo(): Boolean = !prefs.getBoolean(KEY_SETTINGS_OPENED, false)

    fun onSettingsOpened() {
        prefs.edit().putBoolean(KEY_SETTINGS_OPENED, true).apply()
    }

    private companion object {
        const val PREFS_NAME = "promo"
        const val KEY_SETTINGS_OPENED = "settings_opened"
    }
}
