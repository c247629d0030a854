/*
 * Configures offline search at startup, but only when the offline search feature check reports it
 * enabled.
 */
package ru.pelraro.portal.kit.search.offline

import android.content.Context

import java.sql.SQLException

import ru.pelraro.logic.search.OfflineSearchFeature
import ru.pelraro.search.offline.OfflineSearchManager

object OfflineSearchInitializer {

    @JvmStatic
    @Throws(SQLException::class)
    fun initOfflineSearch(context: Context) {
        if (OfflineSearchFeature.from(context).isEnabled()) {
            OfflineSearchManager.initConfiguration(SearchDatabaseProvider(context), OfflineSearchConfig().build())
        }
    }

}
