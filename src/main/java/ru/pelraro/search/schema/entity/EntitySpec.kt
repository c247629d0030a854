/*
 * Describes a searchable entity by name, id column and field specs. It converts itself into the
 * search configuration's entity form: a single table named after the entity, keyed by the single
 * id field. Each field's flags are copied across in list order.
 */
package ru.pelraro.search.schema.entity

import ru.pelraro.search.offlinesearch.DBConfigCreator

data class EntitySpec internal constructor(
    private val entityName: String,
    private val idField: String,
    private val fields: List<FieldSpec>
) {
    fun getEntityName(): String = entityName

    internal fun toEntityInfo() = DBConfigCreator.EntityInfo(
        entityName = entityName,
        tables = listOf(
            DBConfigCreator.TableInfo(
                tableName = entityName,
                idFields = listOf(idField),
                fields = fields.map {
                    DBConfigCreator.FieldInfo(
                        fieldName = it.getFieldName(),
                        returnSnippet = it.getReturnSnippet(),
                        useFts = it.getUseFts(),
                        useGrep = it.getUseGrep(),
                        returnValue = it.getReturnValue()
                    )
                }
            )
        )
    )

    /**
     * Replaces the data-class default text and labels the output EntityInfo.
     */
    override fun toString(): String =
        "EntityInfo(entityName=$entityName, idField=$idField, fields=$fields)"
}
