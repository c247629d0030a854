/*
 * Dependency provider for offline search that fetches the common data manager once, at
 * construction, and keeps it privately.
 */
package ru.pelraro.portal.kit.search.offline

import android.content.Context

import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.search.offline.provider.DependencyProvider

class SearchDependencies(private val context: Context) : DependencyProvider {

    private val commonDataManager: CommonDataManager = CommonDataManager.getInstance(context)

}
