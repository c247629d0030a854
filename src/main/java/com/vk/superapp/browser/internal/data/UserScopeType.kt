/*
 * User scope requests use API type "user" and a dialog title formatted with the asking app's name.
 */
package com.vk.superapp.browser.internal.data

import android.content.Context
import com.vk.superapp.browser.R

/** The user's scopes, asked for by the app [appTitle]. */
class UserScopeType(private val appTitle: String) : ScopeType("user") {
    override fun title(context: Context): String = context.getString(R.string.vk_apps_scopes_user_title, appTitle)
}
