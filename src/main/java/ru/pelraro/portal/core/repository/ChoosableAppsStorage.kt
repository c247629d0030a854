/*
 * Reads the user's chosen app ids from private preferences and logs them on each read; nothing
 * here writes them.
 */
package ru.pelraro.portal.core.repository

import android.content.Context
import ru.pelraro.portal.app.adapter.logger.Logger2

/** The ids of the choosable apps that the user added to the portal, kept in preferences. */
class ChoosableAppsStorage(context: Context, private val logger: Logger2) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key or a null stored set gives an empty set, so only the default and non-choosable
     * apps show.
     */
    fun chosenAppIds(): Set<String> =
        prefs.getStringSet(KEY_CHOSEN, emptySet()).orEmpty().also { logger.log("Chosen apps: ${it.joinToString()}") }

    private companion object {
        const val PREFS_NAME = "portal_choosable_apps"
        const val KEY_CHOSEN = "chosen_app_ids"
    }
}
