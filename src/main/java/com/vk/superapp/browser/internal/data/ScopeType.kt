/*
 * Subclasses fix apiType, which ScopesController sends to AppsGetScopes, and build the dialog's
 * title.
 */
package com.vk.superapp.browser.internal.data

import android.content.Context

/** Whose access scopes a mini app asks for: the API's scope type ("user", "group") and the request's title. */
abstract class ScopeType(val apiType: String) {
    abstract fun title(context: Context): String
}
