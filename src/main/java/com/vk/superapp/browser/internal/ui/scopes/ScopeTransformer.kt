/*
 * Maps a scope key to a ScopeItem carrying its display name from nameMap, or returns null when
 * that name is missing or blank.
 */
package com.vk.superapp.browser.internal.ui.scopes

import com.vk.superapp.bridges.dto.ScopeItem

internal class ScopeTransformer(private val nameMap: Map<String, String>) : (String) -> ScopeItem? {
    override fun invoke(scope: String): ScopeItem? {
        val scopeName = nameMap[scope]
        return if (scopeName == null || scopeName.isBlank()) {
            null
        } else {
            ScopeItem(scope, scopeName)
        }
    }
}
