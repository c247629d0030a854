/*
 * Turns DBConfigCreator's entity descriptions into SQL and runs it. The transaction is opened on
 * the SQLiteDatabase while statements go through a connection of the ORMLite source, so the source
 * must wrap that database for the statements to fall inside the transaction. IF NOT EXISTS lets
 * the code run again on a database that already has the tables.
 */
package ru.pelraro.search.storage.tables

import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.support.DatabaseConnection
import java.sql.SQLException
import ru.pelraro.search.offlinesearch.DBConfigCreator

object TableCreatorUtils {

    /**
     * Creates, in one transaction, every table of the entities that does not exist yet: a table
     * with the id fields as primary key and a text column per field, and, for the entity named
     * entityName, a full-text table "<entityName>_fts" over the fields that use FTS.
     */
    @Throws(SQLException::class)
    fun createTables(
        database: SQLiteDatabase,
        connectionSource: ConnectionSource,
        entities: List<DBConfigCreator.EntityInfo>,
        entityName: String
    ) {
        val connection = connectionSource.getReadWriteConnection(null)
        database.beginTransaction()
        try {
            entities.forEach { entity ->
                entity.tables.forEach { table ->
                    connection.execute(createTableSql(table))
                    val ftsFields = table.fields.filter { it.useFts }.map { it.fieldName }
                    if (entity.entityName == entityName && ftsFields.isNotEmpty()) {
                        connection.execute(createFtsTableSql("${entityName}_fts", ftsFields))
                    }
                }
            }
            // Without this mark, endTransaction rolls everything back, so one failing statement
            // leaves no new tables.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            // Released after the transaction ends, on every path.
            connectionSource.releaseConnection(connection)
        }
    }

    private fun createTableSql(table: DBConfigCreator.TableInfo): String {
        // distinct gives one column to a name that is in both lists: ids [id] and fields [id,
        // subject] give "id" TEXT, "subject" TEXT, PRIMARY KEY ("id").
        val columns = (table.idFields + table.fields.map { it.fieldName }).distinct()
            .joinToString(", ") { "${quote(it)} TEXT" }
        val key = table.idFields.joinToString(", ") { quote(it) }
        return "CREATE TABLE IF NOT EXISTS ${quote(table.tableName)} ($columns, PRIMARY KEY ($key))"
    }

    private fun createFtsTableSql(tableName: String, fields: List<String>): String =
        "CREATE VIRTUAL TABLE IF NOT EXISTS ${quote(tableName)} USING fts4(${fields.joinToString(", ") { quote(it) }})"

    /**
     * Doubles inner quotes: a"b becomes "a""b".
     */
    private fun quote(name: String) = "\"" + name.replace("\"", "\"\"") + "\""

    private fun DatabaseConnection.execute(sql: String) {
        executeStatement(sql, DatabaseConnection.DEFAULT_RESULT_FLAGS)
    }
}
