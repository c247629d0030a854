/*
 * OfflineSearchManager uses both: the source to open the database once, then the path to open it
 * again for creating tables.
 */
package ru.pelraro.search.offline.provider

import ru.pelraro.search.offlinesearch.CustomSqliteConnectionSource

/**
 * The database the offline search keeps its tables in: its file and its connection source.
 */
interface DatabaseProvider {
    fun getDatabasePath(): String

    fun getConnectionSource(): CustomSqliteConnectionSource
}
