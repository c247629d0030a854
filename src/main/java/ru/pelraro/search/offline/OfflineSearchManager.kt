/*
 * Holds the process-wide search configuration. Both properties stay null until initConfiguration
 * returns without an exception, and only that method sets them.
 */
package ru.pelraro.search.offline

import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.AndroidConnectionSource
import java.sql.SQLException
import ru.pelraro.search.offline.provider.DatabaseProvider
import ru.pelraro.search.schema.TableCreator
import ru.pelraro.search.schema.entity.EntitySpec

/**
 * The offline search over the app's database: its configuration is the database and the entity
 * it searches, whose tables [initConfiguration] creates there.
 */
object OfflineSearchManager {

    var databaseProvider: DatabaseProvider? = null
        private set
    var entity: EntitySpec? = null
        private set

    @JvmStatic
    @Throws(SQLException::class)
    fun initConfiguration(databaseProvider: DatabaseProvider, entity: EntitySpec) {
        // A connection of the app's own source opens the database first, making it when it is new.
        val appSource = databaseProvider.getConnectionSource()
        // The connection is released at once; only the side effect of opening it matters.
        appSource.releaseConnection(appSource.getReadWriteConnection(null))
        val database = SQLiteDatabase.openDatabase(databaseProvider.getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE)
        // The tables are made on a connection of their own, in one transaction on it.
        val connectionSource = AndroidConnectionSource(database)
        try {
            // Adapts the newly opened database and its source to the schema package's interface,
            // which shares its simple name with the offline one and so is written out in full.
            TableCreator.createTables(object : ru.pelraro.search.schema.provider.DatabaseProvider {
                override val database = database
                override val connectionSource = connectionSource
            }, entity)
        } finally {
            // Closed even when table creation throws; the exception then skips the assignments
            // below and leaves any earlier configuration in place.
            connectionSource.close()
        }
        this.databaseProvider = databaseProvider
        this.entity = entity
    }
}
