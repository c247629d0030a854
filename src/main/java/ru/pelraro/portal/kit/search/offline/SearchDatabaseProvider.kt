/*
 * Gives offline search the database file path and the connection source of the helper registered
 * under a fixed authority string.
 */
package ru.pelraro.portal.kit.search.offline

import android.content.Context

import ru.pelraro.data.dao.OrmContentProvider
import ru.pelraro.database.helper.DatabaseHelper
import ru.pelraro.search.offline.provider.DatabaseProvider
import ru.pelraro.search.offlinesearch.CustomSqliteConnectionSource

class SearchDatabaseProvider(private val context: Context) : DatabaseProvider {

    /**
     * There is no backing field, so each access repeats the helper lookup and both overrides query
     * it separately.
     */
    private val databaseHelper: DatabaseHelper
        get() = OrmContentProvider.getDataBaseHelper(context, "com.my.mailbox.content")

    override fun getDatabasePath(): String {
        return context.getDatabasePath(databaseHelper.databaseName).path
    }

    override fun getConnectionSource(): CustomSqliteConnectionSource {
        return databaseHelper.connectionSource
    }

}
