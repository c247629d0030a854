/*
 * Writes the active account's login to shared preferences; nothing here reads it back.
 */
package ru.pelraro.portalhost.core.accounts

import android.content.Context

/**
 * The account that the portal host works in: the app that owns the accounts (mail) sets it when
 * the user switches accounts. It is kept in the "portal" preferences, so it lasts across starts.
 */
class AccountsHelper(context: Context) {

    /**
     * Uses the application context, so the helper does not hold on to an activity.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun setActiveAccount(login: String) {
        // apply updates memory at once and writes to disk in the background; a later login
        // replaces the earlier one.
        prefs.edit().putString(KEY_ACTIVE_ACCOUNT, login).apply()
    }

    private companion object {
        const val PREFS_NAME = "portal"
        const val KEY_ACTIVE_ACCOUNT = "portal_active_account"
    }
}
