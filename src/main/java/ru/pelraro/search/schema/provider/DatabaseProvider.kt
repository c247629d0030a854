/*
 * OfflineSearchManager builds one whose connection source wraps the very database it exposes, so
 * work done through either reaches the same database.
 */
package ru.pelraro.search.schema.provider

import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.support.ConnectionSource

/**
 * The database that the search tables are created in, and its ORMLite connection source.
 */
interface DatabaseProvider {
    val database: SQLiteDatabase
    val connectionSource: ConnectionSource
}
