/*
 * Sends a permission request to a user-scope dialog, or, when a group id is given, to a
 * group-scope dialog that opens only after the group is fetched. Each kind keeps one
 * ScopesController, created lazily on first use and reused on later calls. When the group
 * controller is reused, it gets the freshly fetched group's name for its title. A failed group
 * fetch goes straight to the callback's onPermissionsError.
 */
package com.vk.superapp.browser.internal.ui.scopes

import android.annotation.SuppressLint
import android.content.Context
import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.api.dto.group.WebGroup
import com.vk.superapp.bridges.superappApi
import com.vk.superapp.browser.internal.data.GroupScopeType
import com.vk.superapp.browser.internal.data.UserScopeType
import com.vk.superapp.browser.ui.router.VkWebAppPermissionCallback

internal class ScopesHolder(val context: Context) {

    private var userScopesController: ScopesController? = null
    private var groupScopesController: ScopesController? = null

    fun requestScopes(scopesList: List<String>, groupId: Long?, app: WebApiApplication, callback: VkWebAppPermissionCallback) {
        if (groupId == null) {
            if (userScopesController == null) {
                userScopesController = ScopesController(context, app, UserScopeType(app.title))
            }
            userScopesController?.showEditScopesSummary(context, scopesList, callback)
        } else {
            requestGroupScopes(scopesList, app, groupId, callback)
        }
    }

    @SuppressLint("CheckResult")
    private fun requestGroupScopes(scopesList: List<String>, application: WebApiApplication, groupId: Long, callback: VkWebAppPermissionCallback) {
        // Success and error both end at the same callback, so the caller hears back either way
        // once the fetch completes.
        superappApi.group.sendGroupsGetById(groupId).subscribe({
            getShowGroupScopes(application, scopesList, callback, it)
        }, {
            getReportError(callback, it)
        })
    }

    private fun getShowGroupScopes(
        application: WebApiApplication,
        scopesList: List<String>,
        callback: VkWebAppPermissionCallback,
        group: WebGroup
    ) {
        // The cast in the else branch holds because this method is the only place that creates
        // groupScopesController, and it always uses a GroupScopeType.
        if (groupScopesController == null) {
            groupScopesController = ScopesController(context, application, GroupScopeType(group.name))
        } else {
            (groupScopesController?.scopeType as GroupScopeType).groupNameForTitle = group.name
        }
        groupScopesController?.showEditScopesSummary(context, scopesList, callback)
    }

    private fun getReportError(callback: VkWebAppPermissionCallback, it: Throwable) {
        callback.onPermissionsError(it)
    }
}
