/*
 * Asks the user to grant a mini app's scopes: it fetches the scope names for the ScopeType's
 * apiType, keeps the requested scopes it can name, and shows them in a dialog titled by the
 * ScopeType. One callback answers each call: the granted ids on Allow, a denial on Cancel or
 * dismissal, or the request's error, in which case no dialog is shown.
 */
package com.vk.superapp.browser.internal.ui.scopes

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.internal.WebApiRequest
import com.vk.superapp.api.internal.requests.app.AppsGetScopes
import com.vk.superapp.browser.R
import com.vk.superapp.browser.internal.data.ScopeType
import com.vk.superapp.browser.ui.router.VkWebAppPermissionCallback

/** Asks the user for the scopes that the mini app [app] wants, of the [scopeType]: the scopes' titles and Allow or Cancel. */
internal class ScopesController(
    private val context: Context,
    private val app: WebApiApplication,
    val scopeType: ScopeType
) {

    /** Shows the titles of [scopes] (their names come from the API's scope list); the answer goes to [callback]. */
    fun showEditScopesSummary(context: Context, scopes: List<String>, callback: VkWebAppPermissionCallback) {
        // Scopes that ScopeTransformer maps to null are dropped, so they are neither shown nor
        // granted.
        WebApiRequest.toUiObservable(AppsGetScopes(scopeType.apiType)).subscribe({ names ->
            val items = scopes.mapNotNull(ScopeTransformer(names))
            AlertDialog.Builder(context)
                .setTitle(scopeType.title(context))
                .setMessage(items.joinToString("\n") { it.title })
                .setPositiveButton(R.string.vk_apps_scopes_allow) { _, _ -> callback.onPermissionsGranted(items.map { it.scope }) }
                .setNegativeButton(R.string.vk_apps_scopes_cancel) { _, _ -> callback.onPermissionsDenied() }
                .setOnCancelListener { callback.onPermissionsDenied() }
                .show()
        }, callback::onPermissionsError)
    }
}
