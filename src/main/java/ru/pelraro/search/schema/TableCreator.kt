/*
 * Creates the tables for one entity by converting its spec and passing it, with the provider's
 * database and connection source, to the shared table utility.
 */
package ru.pelraro.search.schema

import java.sql.SQLException
import ru.pelraro.search.schema.entity.EntitySpec
import ru.pelraro.search.schema.provider.DatabaseProvider
import ru.pelraro.search.storage.tables.TableCreatorUtils

object TableCreator {
    @Throws(SQLException::class)
    fun createTables(
            databaseProvider: DatabaseProvider,
            mailEntityInfo: EntitySpec
    ) {
        // The entity name is passed separately alongside the one-entity list.
        TableCreatorUtils.createTables(
                databaseProvider.database,
                databaseProvider.connectionSource,
                listOf(mailEntityInfo.toEntityInfo()),
                mailEntityInfo.getEntityName()
        )
    }
}
