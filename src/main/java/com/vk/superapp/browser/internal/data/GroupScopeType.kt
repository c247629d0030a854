/*
 * Community requests use API type "group"; the title is formatted from groupNameForTitle as it
 * stands when title() runs.
 */
package com.vk.superapp.browser.internal.data

import android.content.Context
import com.vk.superapp.browser.R

/** The scopes of the community [groupNameForTitle]. */
class GroupScopeType(var groupNameForTitle: String) : ScopeType("group") {
    override fun title(context: Context): String = context.getString(R.string.vk_apps_scopes_group_title, groupNameForTitle)
}
