/*
 * Plain data classes that compare by value; TableCreatorUtils reads the table names, id fields,
 * field names and the useFts flag when it builds the tables.
 */
package ru.pelraro.search.offlinesearch

/**
 * The shapes that describe the searchable entities to the offline search database: an entity is
 * stored in tables, each keyed by id fields and holding fields with their search options.
 */
object DBConfigCreator {

    data class EntityInfo(
        val entityName: String,
        val tables: List<TableInfo>
    )

    data class TableInfo(
        val tableName: String,
        val idFields: List<String>,
        val fields: List<FieldInfo>
    )

    data class FieldInfo(
        val fieldName: String,
        val returnSnippet: Boolean,
        val useFts: Boolean,
        val useGrep: Boolean,
        val returnValue: Boolean
    )
}
